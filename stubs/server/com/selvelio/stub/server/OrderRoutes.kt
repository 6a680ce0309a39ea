// Stands in for the shop server's trade side: addresses, cart, settlement and orders (also group orders), their
// status changes, evaluation, refunds and the pay endpoints, which here never pay (see StubServer.setOrderPaid).
package com.selvelio.stub.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Serves the address, cart, checkout, order, group-order and after-sale routes from the in-memory
 * lists on server.store, and ties each row to its owner by identity (===) with the map that
 * store.user returns. Cart and checkout lines are rebuilt through line from the stored goods and
 * spec. Settlement and newOrder sum goods_price times goods_num, with shipping fees and shop cuts
 * fixed at zero. The order amount is that sum less the coupon's money, floored at 0.01. Cancel,
 * confirm, delete, refund undo and delivery only rewrite fields on the stored maps after their
 * checks, and the order and group_order routes share these helpers through the group flag.
 */
object OrderRoutes {

    /** An address in the keys of OrderAddressEntity / AddressDetailEntity. */
    fun addressRow(a: J) = j(
        "id" to a.l("id"), "consignee" to a.s("consignee"), "mobile" to a.s("mobile"), "full_address" to a.s("full_address"),
        "province" to a.i("province"), "city" to a.i("city"), "district" to a.i("district"), "address" to a.s("address"),
        "is_default" to (a["is_default"] == true), "gender" to a.i("gender")
    )

    fun register(server: StubServer) {
        val store = server.store
        val seed = store.seed
        val gson = Gson()

        fun line(g: J, num: Int, cartId: String, itemId: Long): J {
            val spec = store.specOf(g, itemId)
            return j("id" to cartId, "cart_id" to cartId, "goods_id" to g.l("id"), "item_id" to (spec?.l("id") ?: 0).toString(),
                "goods_name" to g.s("goods_name"), "image" to g.s("image"), "goods_price" to (spec?.s("price") ?: g.s("price")),
                "market_price" to g.s("market_price"), "goods_num" to num, "spec_key_name" to spec?.s("key_name").orEmpty(),
                "store_count" to store.stock(g), "is_on_sale" to 1, "share_earn" to "0", "shop_id" to g.l("shop_id"))
        }
        fun cartLines(u: J, shopId: Long = 0) = store.cart.filter { it["user"] === u && (shopId <= 0 || it.l("shop_id") == shopId) }
        fun shopGroups(lines: List<J>) = lines.groupBy { it.l("shop_id") }.map { (shopId, rows) ->
            val s = store.shop(shopId)
            val total = rows.sumOf { it.d("goods_price") * it.i("goods_num") }
            j("shop_id" to shopId, "shop_name" to s.s("shop_name"), "shop_img" to s.s("shop_img"), "is_delivery" to s.i("is_delivery"), "active_type" to 0,
                "is_free_shipping" to true, "shop_shipping_fee" to 0.0, "shop_total_num" to rows.sumOf { it.i("goods_num") },
                "shop_total_fee" to total, "shop_cut_fee" to "0.00", "goods_list" to rows, "coupon_list" to emptyList<J>())
        }
        fun userCouponsFor(u: J, total: Double) = store.userCoupons.filter { it["user"] === u && it.i("status") == 0 }.mapNotNull { uc ->
            seed.list("coupons").first { it.l("id") == uc.l("coupon_id") }.takeIf { it.d("condition") <= total }
                ?.let { CatalogueRoutes.couponRow(store, it, u) + ("id" to uc.l("id")) }
        }
        fun settlement(u: J, lines: List<J>): J {
            val total = lines.sumOf { it.d("goods_price") * it.i("goods_num") }
            return j("share_id" to 0, "goods_total_num" to lines.sumOf { it.i("goods_num") }, "goods_total_fee" to total,
                "coupon_list" to userCouponsFor(u, total), "cart_list" to shopGroups(lines), "discount" to "0.00", "delivery_money" to "0.00",
                "address" to store.addresses.firstOrNull { it["user"] === u && it["is_default"] == true }?.let { addressRow(it) })
        }
        fun order(call: Call, group: Boolean): J {
            val u = store.user(call)
            return store.orders.firstOrNull { it["user"] === u && it.l("id") == call.long("order_id") && it["group"] == group && it["deleted"] != true }
                ?: throw Refused(REFUSED, "订单不存在")
        }
        fun newOrder(u: J, group: Boolean, rows: List<Map<String, Any?>>, addressId: Long, couponId: Long, note: String): J {
            if (rows.isEmpty()) throw Refused(REFUSED, "请选择商品")
            for (row in rows) if (row.i("goods_num") > store.stock(store.goods(row.l("goods_id")))) throw Refused(REFUSED, "${row.s("goods_name")} 库存不足")
            val address = store.addresses.firstOrNull { it["user"] === u && it.l("id") == addressId }
            val goodsPrice = rows.sumOf { it.d("goods_price") * it.i("goods_num") }
            val coupon = store.userCoupons.firstOrNull { it["user"] === u && it.l("id") == couponId && it.i("status") == 0 }
            val cut = coupon?.let { uc -> seed.list("coupons").first { it.l("id") == uc.l("coupon_id") }.d("money") } ?: 0.0
            coupon?.set("status", 1)
            val id = store.id()
            return j("id" to id, "order_sn" to "TXG" + System.currentTimeMillis() / 1000 + id, "user" to u, "nickname" to u.s("nickname"), "group" to group,
                "shop_id" to rows.first().l("shop_id"), "goods" to rows, "address" to address?.let { addressRow(it) }, "user_note" to note,
                "goods_price" to money(goodsPrice), "coupon_price" to money(cut), "order_amount" to money(maxOf(goodsPrice - cut, 0.01)),
                "order_status" to 0, "pay_status" to 0, "shipping_status" to 0, "status" to 0, "createtime" to now(),
                "comments" to mutableListOf<J>(), "user_coupon" to coupon).also { store.orders.add(0, it) }
        }
        fun orderList(call: Call, group: Boolean): List<J> {
            val u = store.user(call)
            return store.orders.filter { o -> o["user"] === u && o["group"] == group && o["deleted"] != true && when (call.str("type")) {
                "waitpay" -> o.i("pay_status") == 0 && o.i("order_status") < 2
                "waitsend" -> o.i("pay_status") == 1 && o.i("shipping_status") == 0 && o.i("order_status") < 2
                "waitreceive" -> o.i("order_status") == 5
                "finish" -> if (group) o.i("status") == 20 || o.i("order_status") == 2 else o.i("order_status") == 2 || o.i("order_status") == 4
                "processing" -> o.i("status") == 10 || o.i("pay_status") == 0 && o.i("order_status") < 2
                "fail" -> o.i("status") == 30 || o.i("order_status") == 3
                else -> true
            } }.page(call).map { store.orderRow(it) }
        }
        fun pay(call: Call, o: J): J {
            if (o.i("pay_status") == 1) throw Refused(REFUSED, "订单已支付")
            if (o.i("order_status") >= 2) throw Refused(REFUSED, "订单已关闭")
            return when (val type = call.str("pay_type")) {
                "user_money" -> if (store.user(call).d("money") < o.d("order_amount")) throw Refused(REFUSED, "余额不足") else throw Refused(REFUSED, "余额支付暂不可用")
                "alipay" -> j("payType" to type, "isNeedPay" to true, "payInfo" to "app_id=&biz_content={\"out_trade_no\":\"${o.s("order_sn")}\"}&sign=")
                else -> j("payType" to "wechat", "isNeedPay" to true, "payInfo" to server.gsonText(j("appid" to "", "partnerid" to "", "prepayid" to "",
                    "package" to "Sign=WXPay", "noncestr" to o.s("order_sn"), "timestamp" to "${now()}", "sign" to "")))
            }.also { o["pay_name"] = if (call.str("pay_type") == "alipay") "支付宝" else "微信支付" }
        }
        fun cancel(o: J) {
            if (o.i("pay_status") != 0 || o.i("order_status") >= 2) throw Refused(REFUSED, "订单不能取消")
            o["order_status"] = 3
            if (o["group"] == true) o["status"] = 30
            (o["user_coupon"] as? J)?.set("status", 0)
        }
        fun confirm(o: J) {
            if (o.i("shipping_status") != 1 || o.i("order_status") == 2) throw Refused(REFUSED, "订单不能确认收货")
            o["order_status"] = 2; o["confirm_time"] = timeText()
            if (o["group"] == true) o["status"] = 20
        }
        fun delete(o: J) {
            if (o.i("order_status") !in listOf(2, 3, 4) && o.i("status") != 30) throw Refused(REFUSED, "订单不能删除")
            o["deleted"] = true
        }
        fun evaluate(call: Call, o: J) {
            if (o.i("order_status") != 2) throw Refused(REFUSED, "订单未完成")
            val items: List<J> = runCatching { gson.fromJson<List<J>>(call.str("comment"), object : TypeToken<List<LinkedHashMap<String, Any?>>>() {}.type) }.getOrNull()
                ?: o.list("goods").filter { call.long("goods_id") <= 0 || it.l("goods_id") == call.long("goods_id") }
                    .map { j("goods_id" to it.l("goods_id"), "goods_rank" to call.int("goods_rank", 5), "content" to call.str("comment"), "images" to call.str("images")) }
            @Suppress("UNCHECKED_CAST") val comments = o["comments"] as MutableList<J>
            for (item in items) {
                val row = o.list("goods").firstOrNull { it.l("goods_id") == (item["goods_id"] ?: item["goodsId"]).str().toDoubleOrNull()?.toLong() } ?: continue
                val images = item["images"].let { if (it is List<*>) it.map { i -> i.str() } else it.str().split(',') }.filter { it.isNotBlank() }
                comments += j("goods_id" to row.l("goods_id"), "content" to (item["content"] ?: item["comment"]).str(), "images" to images,
                    "goods_rank" to (item["goods_rank"] ?: item["rank"] ?: 5).str().toDoubleOrNull()?.toInt(), "spec_key_name" to row.s("spec_key_name"),
                    "createtime" to timeText(), "avatar" to "")
            }
            o["comment_time"] = timeText()
        }
        fun refundGoods(call: Call, group: Boolean): J {
            val o = order(call, group)
            val row = o.list("goods").firstOrNull { it.l("goods_id") == call.long("goods_id") } ?: throw Refused(REFUSED, "商品不存在")
            return j("goods_id" to row.l("goods_id"), "goods_name" to row.s("goods_name"), "image" to row.s("image"), "goods_price" to row.s("goods_price"),
                "goods_num" to row.i("goods_num"), "spec_key_name" to row.s("spec_key_name"), "total_amount" to money(row.d("goods_price") * row.i("goods_num")))
        }
        fun refundSubmit(call: Call, group: Boolean) {
            val o = order(call, group)
            if (o.i("pay_status") != 1) throw Refused(REFUSED, "订单未支付")
            if (call.str("reason").isBlank()) throw Refused(REFUSED, "请选择退款原因")
            if (store.refunds.any { it.l("order_id") == o.l("id") && it.l("goods_id") == call.long("goods_id") && it.i("status") != -2 }) throw Refused(REFUSED, "已申请售后")
            refundGoods(call, group)
            store.refunds.add(0, j("id" to store.id(), "user" to o["user"], "order_id" to o.l("id"), "goods_id" to call.long("goods_id"), "type" to call.int("type"),
                "goods_status" to call.int("goods_status"), "reason" to call.str("reason"), "describe" to call.str("describe"),
                "images" to call.str("images").split(',').filter { it.isNotBlank() }, "status" to 0, "createtime" to timeText()))
        }
        fun refund(call: Call, group: Boolean) = order(call, group).let { o ->
            store.refunds.firstOrNull { (call.long("refund_id") <= 0 || it.l("id") == call.long("refund_id")) && it.l("order_id") == o.l("id") && it.l("goods_id") == call.long("goods_id") }
                ?: throw Refused(REFUSED, "售后不存在")
        }
        fun refundDetail(call: Call, group: Boolean): J {
            val r = refund(call, group)
            val types = listOf("仅退款", "退货退款", "换货")
            return j("goods" to refundGoods(call, group), "refund_info" to j("status" to r.i("status"), "need_send" to (r.i("status") == 1 && r.i("type") > 0),
                "images" to (r["images"] as? List<*>).orEmpty().map { server.url(it.str()) },
                "info" to listOf("售后类型：" + types.getOrElse(r.i("type")) { types[0] }, "退款原因：" + r.s("reason"), "问题描述：" + r.s("describe"),
                    "申请时间：" + r.s("createtime"))))
        }
        fun refundUndo(call: Call, group: Boolean) = refund(call, group).let {
            if (it.i("status") in listOf(4, 5, -1, -2)) throw Refused(REFUSED, "售后已结束")
            it["status"] = -2
        }
        fun delivery(call: Call, group: Boolean, noKey: String) = refund(call, group).let {
            if (call.str(noKey).isBlank() || call.str("code").isBlank()) throw Refused(REFUSED, "请填写物流信息")
            it["shipping_code"] = call.str("code"); it["shipping_no"] = call.str(noKey); it["status"] = 2
        }
        fun express(call: Call, group: Boolean): J {
            // a shop order's tracking screen also tracks the user's member orders, which keep their image on the order
            val member = if (group) null else store.paidMemberOrder(store.user(call), call.long("order_id"))
            val o = member ?: order(call, group)
            if (o.i("shipping_status") != 1) throw Refused(REFUSED, "订单未发货")
            return j("shipping_code" to o.s("shipping_code"), "shipping_no" to o.s("shipping_no"), "shipping_name" to o.s("shipping_name"),
                "image" to (member?.s("image") ?: o.list("goods").first().s("image")))
        }

        // addresses
        server.route("api/user/addressList") { call -> val u = store.user(call); store.addresses.filter { it["user"] === u }.map { addressRow(it) } }
        server.route("api/user/addressDetail") { call -> val u = store.user(call)
            addressRow(store.addresses.firstOrNull { it["user"] === u && it.l("id") == call.long("id") } ?: throw Refused(REFUSED, "地址不存在")) }
        server.route("api/user/saveAddress") { call ->
            val u = store.user(call)
            if (listOf("consignee", "mobile", "address").any { call.str(it).isBlank() } || call.int("district") <= 0) throw Refused(REFUSED, "请填写完整的收货信息")
            val a = store.addresses.firstOrNull { it["user"] === u && it.l("id") == call.long("id") && call.long("id") > 0 }
                ?: j("id" to store.id(), "user" to u).also { store.addresses += it }
            val region = seed.list("regions").filter { it.i("id") in listOf(call.int("province"), call.int("city"), call.int("district")) }.joinToString("") { it.s("name") }
            for (key in listOf("consignee", "mobile", "address")) a[key] = call.str(key)
            for (key in listOf("province", "city", "district", "gender")) a[key] = call.int(key)
            a["full_address"] = region + call.str("address")
            val isDefault = call.int("is_default") == 1 || store.addresses.none { it["user"] === u && it["is_default"] == true && it !== a }
            if (isDefault) store.addresses.filter { it["user"] === u }.forEach { it["is_default"] = false }
            a["is_default"] = isDefault; null
        }
        server.route("api/user/delAddress") { call -> val u = store.user(call)
            if (!store.addresses.removeAll { it["user"] === u && it.l("id") == call.long("id") }) throw Refused(REFUSED, "地址不存在"); null }

        // cart
        server.route("api/cart/index") { call ->
            // a guest (no token at all) has an empty cart, which is what the home's cart badge asks for
            val lines = (if (call.token == null) emptyList() else cartLines(store.user(call), call.long("shop_id"))).map { line(store.goods(it.l("goods_id")), it.i("goods_num"), it.s("id"), it.l("item_id")) }
            j("cart_list" to shopGroups(lines), "total_price" to money(lines.sumOf { it.d("goods_price") * it.i("goods_num") }), "total_num" to lines.sumOf { it.i("goods_num") })
        }
        server.route("api/cart/add") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            val num = maxOf(call.int("goods_num", 1), 1)
            val existing = store.cart.firstOrNull { it["user"] === u && it.l("goods_id") == g.l("id") && it.l("item_id") == call.long("item_id") }
            if ((existing?.i("goods_num") ?: 0) + num > store.stock(g)) throw Refused(REFUSED, "库存不足")
            if (existing != null) existing["goods_num"] = existing.i("goods_num") + num
            else store.cart.add(0, j("id" to store.id(), "user" to u, "goods_id" to g.l("id"), "item_id" to call.long("item_id"), "goods_num" to num, "shop_id" to g.l("shop_id")))
            null
        }
        server.route("api/cart/changeNum") { call ->
            val u = store.user(call)
            val row = store.cart.firstOrNull { it["user"] === u && it.l("id") == call.long("cart_id") } ?: throw Refused(REFUSED, "购物车商品不存在")
            val num = call.int("goods_num")
            if (num < 1) throw Refused(REFUSED, "数量不能小于1")
            if (num > store.stock(store.goods(row.l("goods_id")))) throw Refused(REFUSED, "库存不足")
            row["goods_num"] = num; null
        }
        server.route("api/cart/delete") { call ->
            val u = store.user(call)
            val ids = (call.list("cart_ids") + call.list("cart_ids[]")).flatMap { it.split(',') }.mapNotNull { it.trim().toLongOrNull() }
            if (ids.isEmpty()) throw Refused(REFUSED, "请选择商品")
            store.cart.removeAll { it["user"] === u && it.l("id") in ids }; null
        }
        server.route("api/cart/buyNow") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            if (call.int("goods_num") < 1 || call.int("goods_num") > store.stock(g)) throw Refused(REFUSED, "库存不足")
            settlement(u, listOf(line(g, call.int("goods_num"), "", 0)))
        }
        server.route("api/cart/settlement") { call ->
            val u = store.user(call)
            val ids = call.list("cart_ids[]").flatMap { it.split(',') }.mapNotNull { it.trim().toLongOrNull() }
            val lines = store.cart.filter { it["user"] === u && it.l("id") in ids }.map { line(store.goods(it.l("goods_id")), it.i("goods_num"), it.s("id"), it.l("item_id")) }
            if (lines.isEmpty()) throw Refused(REFUSED, "请选择商品")
            settlement(u, lines)
        }

        // orders
        server.route("api/order/submitOrder") { call ->
            val u = store.user(call)
            val entries: List<J> = runCatching { gson.fromJson<List<J>>(call.str("cart_list"), object : TypeToken<List<LinkedHashMap<String, Any?>>>() {}.type) }.getOrNull() ?: emptyList()
            val rows = ArrayList<J>()
            val usedCart = ArrayList<J>()
            for (e in entries) {
                val cartIds = (e["cart_ids"] ?: e["cartIds"]).str().split(',').mapNotNull { it.trim().toLongOrNull() }
                if (cartIds.isNotEmpty()) store.cart.filter { it["user"] === u && it.l("id") in cartIds }.forEach {
                    usedCart += it; rows += line(store.goods(it.l("goods_id")), it.i("goods_num"), "", it.l("item_id"))
                } else (e["goods_id"] ?: e["goodsId"]).str().toDoubleOrNull()?.toLong()?.let { id ->
                    rows += line(store.goods(id), (e["goods_num"] ?: e["goodsNumber"] ?: 1).str().toDouble().toInt(), "", (e["item_id"] ?: e["itemId"]).str().toDoubleOrNull()?.toLong() ?: 0)
                }
            }
            if (call.int("deal_type") != 0 && store.addresses.none { it["user"] === u && it.l("id") == call.long("address_id") }) throw Refused(REFUSED, "请选择收货地址")
            val note = entries.joinToString(" ") { (it["order_desc"] ?: it["orderDesc"]).str() }.trim()
            val o = newOrder(u, false, rows, call.long("address_id"), call.long("coupon_id"), note)
            store.cart.removeAll(usedCart)
            j("order_amount" to o.d("order_amount"), "order_sn" to o.s("order_sn"), "order_id" to o.l("id"), "orderId" to o.l("id"))
        }
        server.route("api/order/payOrder") { call ->
            val u = store.user(call)
            pay(call, store.orders.firstOrNull { it["user"] === u && (it.s("order_sn") == call.str("order_sn") || it.l("id") == call.long("order_id")) } ?: throw Refused(REFUSED, "订单不存在"))
        }
        server.route("api/order/index") { call -> orderList(call, false) }
        server.route("api/order/detail") { call -> store.orderRow(order(call, false)) }
        server.route("api/order/cancelOrder") { call -> cancel(order(call, false)); null }
        server.route("api/order/confirm") { call -> confirm(order(call, false)); null }
        server.route("api/order/delete") { call -> delete(order(call, false)); null }
        server.route("api/order/express") { call -> express(call, false) }
        server.route("api/order/submitComment") { call -> evaluate(call, order(call, false)); null }
        server.route("api/order/applyRefund") { call -> refundGoods(call, false) }
        server.route("api/order/submitRefund") { call -> refundSubmit(call, false); null }
        server.route("api/order/refundDetail") { call -> refundDetail(call, false) }
        server.route("api/order/cancelRefund") { call -> refundUndo(call, false); null }
        server.route("api/order/submitDelivery") { call -> delivery(call, false, "shipping_no"); null }
        server.route("api/order/refundList") { call ->
            val u = store.user(call)
            store.refunds.filter { it["user"] === u }.page(call).map { r ->
                val o = store.orders.first { it.l("id") == r.l("order_id") }
                val row = o.list("goods").first { it.l("goods_id") == r.l("goods_id") }
                j("id" to r.l("id"), "refund_id" to r.l("id"), "order_id" to o.l("id"), "goods_id" to r.l("goods_id"), "status" to r.i("status"),
                    "type" to r.i("type"), "type_text" to listOf("仅退款", "退货退款", "换货").getOrElse(r.i("type")) { "仅退款" },
                    "refund_money" to money(row.d("goods_price") * row.i("goods_num")), "is_group" to (o["group"] == true),
                    "shop" to store.shopRow(store.shop(o.l("shop_id"))), "goods" to j("goods_id" to row.l("goods_id"), "goods_name" to row.s("goods_name"),
                        "image" to row.s("image"), "spec_key_name" to row.s("spec_key_name"), "goods_price" to row.s("goods_price"), "goods_num" to row.i("goods_num")))
            }
        }

        // group orders
        server.route("api/group_order/buy") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            val num = maxOf(call.int("goods_num", 1), 1)
            if (num > store.stock(g)) throw Refused(REFUSED, "库存不足")
            val price = if (call.int("type", 1) == 1) g.s("group_price").ifEmpty { g.s("price") } else g.s("price")
            j("share_id" to call.int("share_id"), "groups" to emptyList<String>(), "total_fee" to price.toDouble() * num, "total_num" to num,
                "coupon_list" to userCouponsFor(u, price.toDouble() * num), "goods" to line(g, num, "", call.long("item_id")) + ("goods_price" to price),
                "address" to store.addresses.firstOrNull { it["user"] === u && it["is_default"] == true }?.let { addressRow(it) })
        }
        server.route("api/group_order/submitOrder") { call ->
            val u = store.user(call)
            val g = store.goods(call.long("goods_id"))
            if (store.addresses.none { it["user"] === u && it.l("id") == call.long("address_id") }) throw Refused(REFUSED, "请选择收货地址")
            val grouped = call.int("type", 1) == 1
            val price = if (grouped) g.s("group_price").ifEmpty { g.s("price") } else g.s("price")
            // joining: the named group, open (its opener paid, not yet full) and of this goods
            val group = call.long("group_id").takeIf { grouped && it > 0 }?.let { id -> store.orders.firstOrNull { it["group"] == true && it.l("id") == id &&
                it.i("status") == 10 && it.list("goods").first().l("goods_id") == g.l("id") } ?: throw Refused(REFUSED, "该团已结束或不存在") }
            val o = newOrder(u, true, listOf(line(g, maxOf(call.int("goods_num", 1), 1), "", call.long("item_id")) + ("goods_price" to price)),
                call.long("address_id"), call.long("coupon_id"), call.str("user_note"))
            o["group_id"] = group?.l("group_id") ?: o.l("id"); o["people"] = if (grouped) g.s("people").ifEmpty { "2" }.toInt() else 1
            o["group_end"] = group?.l("group_end") ?: (o.l("createtime") + 86400)
            j("order_amount" to o.d("order_amount"), "order_sn" to o.s("order_sn"), "order_id" to o.l("id"), "orderId" to o.l("id"))
        }
        server.route("api/group_order/payOrder") { call -> val u = store.user(call)
            pay(call, store.orders.firstOrNull { it["user"] === u && it["group"] == true && (it.s("order_sn") == call.str("order_sn") || it.l("id") == call.long("order_id")) } ?: throw Refused(REFUSED, "订单不存在")) }
        server.route("api/group_order/index") { call -> orderList(call, true) }
        server.route("api/group_order/detail") { call -> store.orderRow(order(call, true)) }
        server.route("api/group_order/cancel") { call -> cancel(order(call, true)); null }
        server.route("api/group_order/confirm") { call -> confirm(order(call, true)); null }
        server.route("api/group_order/delete") { call -> delete(order(call, true)); null }
        server.route("api/group_order/express") { call -> express(call, true) }
        server.route("api/group_order/submitComment") { call -> evaluate(call, order(call, true)); null }
        server.route("api/group_order/applyRefund") { call -> refundGoods(call, true) }
        server.route("api/group_order/submitRefund") { call -> refundSubmit(call, true); null }
        server.route("api/group_order/refundDetail") { call -> refundDetail(call, true) }
        server.route("api/group_order/cancelRefund") { call -> refundUndo(call, true); null }
        server.route("api/group_order/submitDelivery") { call -> delivery(call, true, "invoice_no"); null }
    }
}
