// Stands in for the shop server's database: the seed catalogue (seed.json) plus, in memory, what the app has sent
// (users, profiles, addresses, cart, orders, refunds, collections, visits, feedback, posts, coupons, withdrawals,
// member orders and rebates).
package com.selvelio.stub.server

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

typealias J = MutableMap<String, Any?>

fun j(vararg pairs: Pair<String, Any?>): J = linkedMapOf(*pairs)
fun Any?.str(): String = when (this) { null -> ""; is Double -> if (this % 1.0 == 0.0) toLong().toString() else toString(); else -> toString() }
fun Map<String, Any?>.s(key: String) = this[key].str()
fun Map<String, Any?>.i(key: String) = s(key).toDoubleOrNull()?.toInt() ?: 0
fun Map<String, Any?>.l(key: String) = s(key).toDoubleOrNull()?.toLong() ?: 0L
fun Map<String, Any?>.d(key: String) = s(key).toDoubleOrNull() ?: 0.0
@Suppress("UNCHECKED_CAST") fun Map<String, Any?>.list(key: String) = (this[key] as? List<J>) ?: emptyList()
fun money(v: Double) = String.format("%.2f", v)
fun now() = System.currentTimeMillis() / 1000
fun timeText(t: Long = now()): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t * 1000))
fun <T> List<T>.page(call: Call) = drop((call.page() - 1) * call.rows()).take(call.rows())

object Seed {
    private const val PATH = "com/selvelio/stub/server/seed.json"

    /** seed.json from the test classpath, else from stubs/server; "{base}" in it becomes the server's URL. */
    fun load(baseUrl: String): J {
        val text = Seed::class.java.classLoader.getResourceAsStream(PATH)?.reader()?.readText()
            ?: File("stubs/server/$PATH").takeIf { it.exists() }?.readText()
            ?: File(System.getProperty("selvelio.seed", "seed.json")).readText()
        val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
        return gson.fromJson(text.replace("{base}", baseUrl), object : TypeToken<LinkedHashMap<String, Any?>>() {}.type)
    }
}

class Store(val seed: J) {
    private var nextId = 1000L
    fun id() = ++nextId

    val users = ArrayList<J>(seed.list("users").map { LinkedHashMap(it) })
    val tokens = HashMap<String, J>()
    val smsCodes = HashMap<String, String>()
    val addresses = ArrayList<J>()
    val cart = ArrayList<J>()
    val orders = ArrayList<J>()
    val refunds = ArrayList<J>()
    val collects = ArrayList<J>()        // type 1 = shop followed, 2 = goods collected
    val visits = ArrayList<J>()
    val feedback = ArrayList<J>()
    val posts = ArrayList<J>(seed.list("find").map { LinkedHashMap(it) })
    val comments = ArrayList<J>()
    val likes = HashSet<String>()        // "userId:postId:commentId"
    val userCoupons = ArrayList<J>()
    val withdrawals = ArrayList<J>()
    val memberOrders = ArrayList<J>()    // member-card purchases; a paid one makes its buyer a member
    val rebates = ArrayList<J>()         // member rebates, one per paid purchase made with an inviter's code or by an invited user
    val uploads = HashMap<String, ByteArray>()
    val applies = ArrayList<J>()

    val goods get() = seed.list("goods")
    val shops get() = seed.list("shops")
    fun goods(id: Long) = goods.firstOrNull { it.l("id") == id } ?: throw Refused(REFUSED, "商品不存在")
    fun shop(id: Long) = shops.firstOrNull { it.l("id") == id } ?: shops.first()
    fun article(kind: String) = seed.list("articles").first { it.s("kind") == kind }

    fun image(name: String) = uploads[name] ?: StubServer.png(name)

    fun user(call: Call): J = call.token?.let { tokens[it] } ?: throw Refused(NOT_LOGGED_IN, "请先登录")
    fun userOrNull(call: Call) = call.token?.let { tokens[it] }

    /** Issues a login for the user with this mobile (a new one when unknown). */
    fun login(mobile: String): J {
        val user = users.firstOrNull { it.s("mobile") == mobile } ?: j(
            "id" to id(), "mobile" to mobile, "nickname" to "用户" + mobile.takeLast(4), "avatar" to "",
            "gender" to "保密", "birthday" to "", "money" to "0.00", "province" to 0, "city" to 0, "district" to 0,
            "area" to "", "invite_code" to "U" + mobile.takeLast(6), "createtime" to now(), "is_new" to true
        ).also { users += it }
        val token = UUID.randomUUID().toString().replace("-", "")
        user["token"] = token
        tokens[token] = user
        return user
    }

    fun setOrderPaid(orderId: Long) {
        val order = orders.first { it.l("id") == orderId }
        order["pay_status"] = 1; order["order_status"] = 1; order["pay_time"] = timeText()
        if (order["group"] == true) {   // in progress until its group has as many paid orders as it needs people
            order["status"] = 10
            groupMembers(order).takeIf { it.size >= order.i("people") }?.forEach { it["status"] = 20 }
        }
    }

    /** The paid orders of a group order's group (a group's id is the id of the order that opened it). */
    fun groupMembers(o: J) = orders.filter { it["group"] == true && it.l("group_id") == o.l("group_id") && it.i("pay_status") == 1 }

    fun shipOrder(orderId: Long) {
        val order = orders.first { it.l("id") == orderId }
        order["shipping_status"] = 1; order["order_status"] = 5
        order["shipping_code"] = "SF"; order["shipping_name"] = "顺丰速运"; order["shipping_no"] = "SF$orderId"
        order["shipping_time"] = timeText()
    }

    fun isMember(user: J) = memberOrders.any { it["user"] === user && it.i("pay_status") == 1 }

    fun paidMemberOrder(user: J, id: Long) = memberOrders.firstOrNull { it["user"] === user && it.i("pay_status") == 1 && it.l("id") == id }

    fun setMemberOrderPaid(orderId: Long) {
        val order = memberOrders.first { it.l("id") == orderId }
        order["pay_status"] = 1; order["order_status"] = 1; order["pay_time"] = timeText()
        // the code given with the card, else the buyer's stored inviter
        val buyer = order["user"] as J
        users.firstOrNull { it !== buyer && if (order.s("invite_code").isEmpty()) it.l("id") == buyer.l("inviter") else it.s("invite_code").equals(order.s("invite_code"), true) }?.let {
            rebates.add(0, j("id" to id(), "user" to it, "remark" to "邀请开卡返利", "money" to money(order.d("order_amount") / 10), "order_amount" to order.s("order_amount"),
                "source" to 10, "status" to 0, "createtime" to timeText()))
        }
    }

    fun shipMemberOrder(orderId: Long) {
        val order = memberOrders.first { it.l("id") == orderId }
        order["shipping_status"] = "1"; order["shipping_code"] = "SF"; order["shipping_name"] = "顺丰速运"; order["shipping_no"] = "SF$orderId"
        order["shipping_time"] = timeText()
    }

    fun isCollected(user: J?, type: Int, id: Long) =
        user != null && collects.any { it["user"] === user && it.i("type") == type && it.l("target") == id }

    /** One goods row in the keys of the app's list entities (SearchProductEntity, SellEntity, HotGoodEntity...). */
    fun goodsRow(g: J) = j(
        "id" to g.l("id"), "goods_id" to g.l("id"), "goods_name" to g.s("goods_name"), "image" to g.s("image"),
        "price" to g.s("price"), "market_price" to g.s("market_price"), "plus_price" to g.s("plus_price"),
        "active_price" to g.s("active_price"), "discount" to g.s("discount"),
        "group_price" to g.s("group_price").ifEmpty { g.s("price") }, "people" to g.s("people").ifEmpty { "2" },
        "is_new" to g.s("is_new").ifEmpty { "0" }, "is_hot" to g.s("is_hot").ifEmpty { "0" },
        "is_recommend" to g.s("is_recommend").ifEmpty { "0" }, "share_earn" to g.s("share_earn").ifEmpty { "0" },
        "sales_sum" to g.i("sales_sum"), "store_count" to stock(g), "shop_count" to stock(g),
        "shop_id" to g.l("shop_id"), "shop_name" to shop(g.l("shop_id")).s("shop_name"), "cat_id" to g.l("cat_id"),
        "active_type" to g.i("active_type"), "start_time" to now() - 3600, "end_time" to (g["end_time"] ?: now() + 86400)
    )

    fun stock(g: J) = g.i("store_count") - orders.filter { it.i("order_status") != 3 }.flatMap { it.list("goods") }.filter { it.l("goods_id") == g.l("id") }.sumOf { it.i("goods_num") }

    fun specOf(g: J, itemId: Long) = g.list("spec_goods_price").firstOrNull { it.l("id") == itemId }

    /** A shop in the keys of ShopEntity / OrderListShopEntity / CollectionShopEntity. */
    fun shopRow(s: J, user: J? = null) = j(
        "id" to s.l("id"), "shop_name" to s.s("shop_name"), "shop_img" to s.s("shop_img"),
        "businessicence_img" to s.s("shop_img"), "goods_count" to goods.count { it.l("shop_id") == s.l("id") },
        "collect_count" to s.i("collect_count") + collects.count { it.i("type") == 1 && it.l("target") == s.l("id") },
        "is_collect" to isCollected(user, 1, s.l("id")), "week_new" to false
    )

    /** An order in the keys of OrderDetailEntity / OrderListEntity. */
    fun orderRow(o: J): J {
        val goods = o.list("goods").map { row ->
            j("goods_id" to row.l("goods_id"), "goods_name" to row.s("goods_name"), "image" to row.s("image"),
                "goods_num" to row.i("goods_num"), "goods_price" to row.s("goods_price"), "spec_key_name" to row.s("spec_key_name"),
                "share_earn" to "0", "people" to "", "refund_status" to (refunds.lastOrNull { it.l("order_id") == o.l("id") && it.l("goods_id") == row.l("goods_id") && it.i("status") != -2 }?.let { 1 } ?: 0))
        }
        val address = o["address"] as? J
        return j(
            "id" to o.l("id"), "order_id" to o.l("id"), "order_sn" to o.s("order_sn"), "consignee" to address?.s("consignee").orEmpty(),
            "mobile" to address?.s("mobile").orEmpty(), "full_address" to address?.s("full_address").orEmpty(),
            "pay_name" to o.s("pay_name"), "goods_price" to o.s("goods_price"), "shipping_price" to "0.00",
            "coupon_price" to o.s("coupon_price"), "order_amount" to o.s("order_amount"), "total_amount" to o.s("order_amount"),
            "total_num" to goods.sumOf { it.i("goods_num") }, "createtime" to timeText(o.l("createtime")),
            "confirm_time" to o.s("confirm_time"), "pay_time" to o.s("pay_time"), "user_note" to o.s("user_note"),
            "order_goods" to goods, "goods" to goods, "shops" to shopRow(shop(o.l("shop_id"))),
            "shipping_code" to o.s("shipping_code"), "shipping_name" to o.s("shipping_name"), "shipping_no" to o.s("shipping_no"),
            "order_status" to o.s("order_status"), "shipping_status" to o.s("shipping_status"), "pay_status" to o.s("pay_status"),
            "status" to o.i("status"), "share_url" to "",
            "progress" to if (o["group"] == true) groupMembers(o).let { m -> j("status" to o.i("status"), "people" to o.i("people"), "actual_people" to m.size,
                "diff" to maxOf(o.i("people") - m.size, 0), "end_time" to maxOf(o.l("group_end") - now(), 0L), "users" to m.map { j("nickname" to it.s("nickname"), "avatar" to "") }) } else null,
            "order_info" to listOfNotNull("订单编号：${o.s("order_sn")}", "创建时间：${timeText(o.l("createtime"))}",
                o.s("pay_time").takeIf { it.isNotEmpty() }?.let { "付款时间：$it" })
        )
    }

    fun seedList(key: String) = seed.list(key)
}
