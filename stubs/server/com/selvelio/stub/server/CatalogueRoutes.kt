// Stands in for the shop server's catalogue side: home page, categories, shops, goods lists and detail, group and
// promotion goods, articles, settings and the common endpoints (upload, express, delivery, QR code).
package com.selvelio.stub.server

import kotlin.math.abs

object CatalogueRoutes {

    fun register(server: StubServer) {
        val store = server.store
        val seed = store.seed
        fun goodsPage(call: Call, list: List<J>) = list.page(call).map { store.goodsRow(it) }
        fun catIds(id: Long): Set<Long> = seed.list("categories").flatMap { top ->
            top.list("sub").flatMap { second -> second.list("sub").map { listOf(top.l("id"), second.l("id"), it.l("id")) } }
        }.filter { id in it }.map { it[2] }.toSet()
        fun inCat(catId: Long) = store.goods.filter { catId == 0L || it.l("cat_id") in catIds(catId) }
        fun navigation() = seed.list("navigation")
        fun topCategory() = seed.list("categories").map { top ->
            j("id" to top.l("id"), "name" to top.s("name"), "ad_image" to top.s("image"), "jump_type" to 1, "params" to "",
                "tmenu" to top.list("sub").map { second ->
                    j("id" to second.l("id"), "name" to second.s("name"), "sub_menu" to second.list("sub"))
                })
        }
        fun marketCate(catId: Long) = j(
            "banner" to seed.list("banners"),
            "category" to navigation(),
            "list" to (seed.list("categories").firstOrNull { it.l("id") == catId } ?: seed.list("categories").first()).list("sub").map { second ->
                j("id" to second.l("id"), "name" to second.s("name"), "goods" to inCat(second.l("id")).map { store.goodsRow(it) })
            }
        )
        fun shopGoods(shopId: Long) = store.goods.filter { it.l("shop_id") == shopId }.map { store.goodsRow(it) }
        fun shopCategories(shopId: Long) = seed.list("categories").filter { top -> store.goods.any { it.l("shop_id") == shopId && it.l("cat_id") in catIds(top.l("id")) } }
            .map { top -> j("id" to top.l("id"), "name" to top.s("name"), "image" to top.s("image"), "child" to top.list("sub").map {
                j("id" to it.l("id"), "name" to it.s("name"), "image" to top.s("image")) }) }
        fun mallShop(s: J) = store.shopRow(s) + ("goods" to shopGoods(s.l("id")))
        /** The shops selling these goods, best sellers of them first. */
        fun topShops(goods: List<J>) = store.shops.map { s -> s to goods.filter { it.l("shop_id") == s.l("id") } }
            .filter { it.second.isNotEmpty() }.sortedByDescending { (_, g) -> g.sumOf { it.i("sales_sum") } }.map { it.first }
        fun bySales(catId: Long) = inCat(catId).sortedByDescending { it.i("sales_sum") }
        /** The goods' open groups: opened by a paid order (a group's id is its opener's), not yet full and not over. */
        fun openGroups(g: J) = store.orders.filter { it["group"] == true && it.l("id") == it.l("group_id") && it.i("status") == 10 &&
            it.l("group_end") > now() && it.list("goods").first().l("goods_id") == g.l("id") }.map { o ->
            j("id" to o.l("id"), "diff" to o.i("people") - store.groupMembers(o).size, "last_time" to o.l("group_end") - now(),
                "nickname" to o.s("nickname"), "avatar" to server.url((o["user"] as J).s("avatar")))
        }
        fun productDetail(call: Call, g: J): Map<String, Any?> {
            val user = store.userOrNull(call)
            if (user != null) {
                store.visits.removeAll { it["user"] === user && it.l("goods_id") == g.l("id") }
                store.visits.add(0, j("id" to store.id(), "user" to user, "goods_id" to g.l("id")))
            }
            val comment = store.orders.flatMap { o -> o.list("comments").map { it + ("nickname" to o.s("nickname")) } }.lastOrNull { it.l("goods_id") == g.l("id") }
                ?: seed.list("comments").firstOrNull { it.l("goods_id") == g.l("id") }
            return store.goodsRow(g) + j(
                "goods_content" to g.s("content"), "video" to "", "images" to listOf(g.s("image"), g.s("image2")).filter { it.isNotEmpty() },
                "rank" to bySales(g.l("cat_id")).indexOfFirst { it.l("id") == g.l("id") } + 1,
                "spec" to g.list("spec"), "spec_goods_price" to g.list("spec_goods_price").map { it + ("group_price" to g.s("group_price")) },
                "comment" to comment?.let { j("content" to it.s("content"), "avatar" to it.s("avatar"), "nickname" to it.s("nickname")) },
                "shop" to store.shopRow(store.shop(g.l("shop_id")), user) + ("shop_goods" to shopGoods(g.l("shop_id")).take(6)),
                "is_collect" to store.isCollected(user, 2, g.l("id")), "service" to seed.list("services"),
                "location" to store.shop(g.l("shop_id")).s("address"), "less" to "1", "last_time" to 86400,
                "rule_brief" to seed.s("group_rule"), "rule_detail" to seed.s("group_rule"), "other_group" to openGroups(g),
                "share_content" to g.s("goods_name"), "share_images" to listOf(g.s("image")), "share_url" to server.baseUrl + "goods/" + g.l("id"),
                "share_id" to 0, "share_switch" to 1, "brand" to j("name" to store.shop(g.l("shop_id")).s("shop_name"), "image" to store.shop(g.l("shop_id")).s("shop_img")),
                "problem" to seed.list("articles").filter { it.s("kind") == "problem" }.map { j("title" to it.s("title"), "content" to it.s("desc")) },
                "item_no" to "TXG" + g.l("id"), "card_type" to "", "group" to emptyList<J>()
            )
        }
        fun groupList(call: Call, filter: (J) -> Boolean) = j(
            "banner" to seed.list("banners"),
            "goods" to store.goods.filter(filter).page(call).map { store.goodsRow(it) + ("is_new" to (it.s("is_new") == "1")) }
        )
        fun articleText(kind: String) = store.article(kind).let { j("title" to it.s("title"), "release_time" to it.s("release_time"), "content" to it.s("content")) }

        server.route("api/index/index") { call ->
            val shopId = call.long("shop_id")
            val local = store.goods.filter { shopId == 0L || it.l("shop_id") == shopId }
            val sell = local.filter { it.i("active_type") == 1 }.map { store.goodsRow(it) }
            j("banner" to seed.list("banners"), "navigation" to navigation(),
                "activity" to seed["activity"], "cube" to seed.list("cube"),
                "goods" to j("recommend" to local.filter { it.s("is_recommend") == "1" }.map { store.goodsRow(it) },
                    "promotion" to local.filter { it.s("discount").isNotEmpty() }.map { store.goodsRow(it) },
                    "goods" to local.map { store.goodsRow(it) }),
                "notify" to seed.list("notices").map { j("title" to it.s("title"), "content" to it.s("content"), "create_time_text" to it.s("date")) },
                "ad" to seed["ad"], "grass" to store.posts.take(3).map { j("id" to it.l("id"), "content" to it.s("content"), "images" to it.list("images").firstOrNull().str()) },
                "sell" to sell, "nextSell" to sell.reversed(), "coupon" to seed.list("coupons").firstOrNull()?.let { couponRow(store, it, store.userOrNull(call)) },
                "group_image" to seed.s("group_image"), "spike_image" to seed.s("spike_image"))
        }
        server.route("api/index/sharpGoods") { j("banner" to seed.list("banners"), "category" to navigation()) }
        server.route("api/index/supermarket") { j("banner" to seed.list("banners"), "category" to navigation()) }
        server.route("api/index/sharpHotGoods") { goodsPage(it, store.goods.filter { g -> g.i("active_type") == 1 } + store.goods.filter { g -> g.i("active_type") != 1 }) }
        server.route("api/index/smHotGoods") { goodsPage(it, store.goods.sortedByDescending { g -> g.i("sales_sum") }) }
        server.route("api/index/hotGoods") { goodsPage(it, store.goods.sortedByDescending { g -> g.i("sales_sum") }) }
        server.route("api/index/smCategory") { marketCate(it.long("cat_id")) }
        server.route("api/goods/secondCategory") { marketCate(it.long("cat_id")) }
        server.route("api/goods/categoryList") { topCategory() }
        server.route("api/shops/categoryList") { shopCategories(it.long("shop_id")) }
        server.route("api/shops/index") { call ->
            store.shopRow(store.shop(call.long("shop_id")), store.userOrNull(call)) + ("cat" to shopCategories(call.long("shop_id")))
        }
        server.route("api/goods/goodsList") { call ->
            val search = call.str("search")
            var list = inCat(call.long("cat_id")).filter {
                (call.long("shop_id") <= 0 || it.l("shop_id") == call.long("shop_id")) &&
                    (search.isEmpty() || it.s("goods_name").contains(search)) &&
                    (call.int("active_type") == 0 || it.i("active_type") == call.int("active_type")) &&
                    (call.int("recommend") != 1 || it.s("is_recommend") == "1")
            }
            list = when (call.str("sort")) {
                "price" -> list.sortedBy { it.d("price") }
                "sales_sum", "sales" -> list.sortedBy { it.i("sales_sum") }
                else -> list
            }
            if (call.str("sort") in setOf("price", "sales_sum", "sales") && call.str("sort_asc") == "desc") list = list.reversed()
            goodsPage(call, list)
        }
        server.route("api/goods/goodsInfo") { productDetail(it, store.goods(it.long("id"))) }
        server.route("api/group/goods") { productDetail(it, store.goods(it.long("id"))) }
        server.route("api/goods/rankList") { call -> bySales(call.long("cat_id")).page(call)
            .mapIndexed { i, g -> store.goodsRow(g) + ("rank" to (call.page() - 1) * call.rows() + i + 1) } }
        server.route("api/goods/comment") { call ->
            (store.orders.flatMap { o -> o.list("comments").map { it + ("nickname" to o.s("nickname")) } } + seed.list("comments"))
                .filter { it.l("goods_id") == call.long("goods_id") && (call.int("type") != 2 || it.list("images").isNotEmpty()) }.page(call)
                .map { j("content" to it.s("content"), "images" to it["images"], "createtime" to it.s("createtime"), "avatar" to it.s("avatar"),
                    "nickname" to it.s("nickname"), "spec_key_name" to it.s("spec_key_name"), "goods_rank" to it.i("goods_rank"),
                    "goods_rank_text" to if (it.i("goods_rank") >= 4) "好评" else "中评") }
        }
        server.route("api/group/index") { call -> groupList(call) { it.s("group_price").isNotEmpty() } }
        server.route("api/goods/promotionList") { call -> groupList(call) { it.s("discount").isNotEmpty() } }
        server.route("api/goods/goodsActivity") { call ->
            val event = seed.list("events").firstOrNull { it.l("id") == call.long("id") } ?: seed.list("events").first()
            event + ("goods_group" to store.goods.filter { it.l("id") in (event["goods_ids"] as List<*>).map { id -> id.str().toLong() } }.map { store.goodsRow(it) })
        }
        server.route("api/goods/shareInfo") { call -> store.goods(call.long("id")).let { j("share_content" to it.s("goods_name"), "share_images" to listOf(it.s("image"))) } }
        server.route("api/index/mall") { j("banner" to seed.list("banners"), "category" to navigation(), "top_shop" to topShops(store.goods).firstOrNull()?.let { mallShop(it) }) }
        server.route("api/index/mallRecommendShops") { call -> store.shops.page(call).map { mallShop(it) } }
        server.route("api/index/mallCategory") { call ->
            val goods = inCat(call.long("cat_id"))
            val shops = topShops(goods)
            j("banner" to seed.list("banners"), "top_shops" to shops.take(1).map { mallShop(it) },
                "shops" to shops.page(call).map { store.shopRow(it) }, "goods" to goodsPage(call, goods))
        }
        server.route("api/shops/shop_list") { call ->
            store.shops.map { s ->
                val far = abs(s.d("lng") - call.str("lng").ifEmpty { s.s("lng") }.toDouble()) + abs(s.d("lat") - call.str("lat").ifEmpty { s.s("lat") }.toDouble())
                j("id" to s.s("id"), "shop_name" to s.s("shop_name"), "address" to s.s("address"), "lng" to s.s("lng"), "lat" to s.s("lat"),
                    "mobile" to s.s("mobile"), "business_time" to j("start_time" to s.s("start_time"), "end_time" to s.s("end_time")),
                    "distance" to String.format("%.1fkm", far * 111), "is_delivery" to s.i("is_delivery"))
            }
        }
        server.route("api/index/bootAd") { seed["boot_ad"] }
        server.route("api/index/getBanner") { call -> (seed.list("guide") + seed.list("banners"))
            .filter { it.s("type") == call.str("type") && (it.l("shop_id") == 0L || it.l("shop_id") == call.long("shop_id")) } }
        server.route("api/common/sysConfig") { seed["config"] }
        server.route("api/common/getVersion") { seed["version"] }
        server.route("api/welfare/index") { seed["welfare"] }
        server.route("api/common/getDelivery") { seed.list("delivery") }
        server.route("api/article/userAgreement") { j("content" to store.article("agreement").s("content")) }
        server.route("api/article/aboutUs") { j("content" to store.article("about").s("content")) }
        server.route("api/article/recharge") { j("content" to store.article("recharge").s("content")) }
        server.route("api/article/guideList") { seed.list("articles").filter { it.s("kind") == "guide" }.map { j("id" to it.l("id"), "title" to it.s("title"), "image" to it.s("image"), "desc" to it.s("desc")) } }
        server.route("api/article/commonProblem") { seed.list("articles").filter { it.s("kind") == "problem" }.map { j("id" to it.l("id"), "title" to it.s("title"), "images" to it.s("image"), "desc" to it.s("desc"), "content" to it.s("content")) } }
        server.route("api/article/detail") { call -> seed.list("articles").firstOrNull { it.l("id") == call.long("id") }
            ?.let { j("title" to it.s("title"), "release_time" to it.s("release_time"), "content" to it.s("content")) } ?: throw Refused(REFUSED, "文章不存在") }
        for ((path, kind) in listOf("agreement" to "agreement", "privacy" to "privacy", "aboutUsH5" to "about", "shopsJoin" to "join"))
            server.route("api/article/$path") { Html(articleText(kind)) }
        server.route("api/article/detailH5") { call -> Html(seed.list("articles").first { it.l("id") == call.long("id") }) }
        server.route("api/common/getQrCode") { call -> store.user(call); j("qrCode" to server.baseUrl + "img/qr-goods-" + call.long("goods_id") + ".png") }
        server.route("api/common/upload") { call ->
            store.user(call)
            val urls = call.files.map { bytes -> ("upload-" + store.id() + ".png").also { store.uploads[it] = bytes } }
            if (urls.isEmpty()) throw Refused(REFUSED, "没有上传文件")
            j("url" to urls.joinToString(",") { "/img/$it" }, "fullurl" to server.baseUrl + "img/" + urls.first())
        }
        server.route("api/common/queryExpress") { call ->
            store.user(call)
            val order = (store.orders + store.memberOrders).firstOrNull { it.s("shipping_no").isNotEmpty() && it.s("shipping_no") == call.str("invoice_no") }
                ?: throw Refused(REFUSED, "暂无物流信息")
            listOf(j("time" to order.s("shipping_time"), "finalTime" to order.s("shipping_time"),
                "context" to "商家已发货，${order.s("shipping_name")} ${order.s("shipping_no")}"))
        }
    }

    /** A coupon template in the keys of CouponEntity / OrderCouponEntity. */
    fun couponRow(store: Store, c: J, user: J?) = j(
        "id" to c.l("id"), "name" to c.s("name"), "money" to c.s("money"), "condition" to c.s("condition"),
        "type_text" to c.s("type_text"), "use_type" to c.s("use_type"), "use_type_text" to c.s("use_type_text"),
        "use_type_long_text" to c.s("use_type_text"), "params" to c.l("params"),
        "use_start_time_text" to c.s("start"), "use_end_time_text" to c.s("end"), "start_time" to c.s("start"), "end_time" to c.s("end"),
        "is_get" to (user != null && store.userCoupons.any { it["user"] === user && it.l("coupon_id") == c.l("id") })
    )
}

/** A page (not JSON) answer, for the article URLs that the app opens in a WebView. */
class Html(article: J) {
    val text = "<html><head><meta charset=\"utf-8\"><title>${article.s("title")}</title></head><body><h3>${article.s("title")}</h3>${article.s("content")}</body></html>"
}
