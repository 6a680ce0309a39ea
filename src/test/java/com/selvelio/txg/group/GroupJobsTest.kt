/*
 * Drives the group-buying and promotion screens against StubServer's store. Each test opens a
 * screen, waits for the server's data to reach its views, then checks the views, the intents the
 * screen starts, and the store's records. Screens are mostly started from the bare activity in
 * from and then built from the recorded intent, as the app would start them. Orders a test only
 * needs as setup are placed through the server's endpoint and marked paid or shipped directly in
 * the store.
 */
package com.selvelio.txg.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.stub.server.J
import com.selvelio.stub.server.i
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.group.entity.GroupProduct
import com.selvelio.txg.module.group.ui.GroupDetailActivity
import com.selvelio.txg.module.group.ui.GroupListActivity
import com.selvelio.txg.module.group.ui.GroupRuleActivity
import com.selvelio.txg.module.group.ui.PromotionListActivity
import com.selvelio.txg.module.order.entity.OrderListEntity
import com.selvelio.txg.module.order.ui.OrderDetailActivity
import com.selvelio.txg.module.order.ui.group.GroupOrderListActivity
import com.selvelio.txg.module.order.ui.group.OrderSubmitGroupActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Group buying and promotions: the lists the home page opens, a group's page, joining it and the
 * group orders, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest : StandInTest() {

    /** Logs in a fresh user with one default address; returns the user. */
    override fun login(mobile: String): J = super.login(mobile).also {
        // The address is stored as default, so the settlement screens below show it without the
        // test choosing one. Their waits rely on its consignee appearing.
        store.addresses += j("id" to store.id(), "user" to it, "consignee" to "林先生", "mobile" to "13800000009", "province" to 440000,
            "city" to 440100, "district" to 440106, "address" to "体育西路1号", "full_address" to "广东省广州市天河区体育西路1号",
            "is_default" to true, "gender" to 1)
    }

    /** An activity to start the screens from, as the app does. */
    private val from by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Builds the activity the last call started from [from]. */
    private fun <T : Activity> started(type: Class<T>): T {
        // The intent is taken off Robolectric's queue, so each call sees the next start after the
        // last one. If nothing was started, the test fails here.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Places a group order through the server's own submit endpoint; returns its id. */
    private fun groupOrder(user: J, goodsId: Int): Long {
        // The user record is matched by identity, so another user with equal fields is never
        // taken.
        val address = store.addresses.first { it["user"] === user }.l("id")
        // The form posts one unit of the goods to the user's address, with type 1.
        val body = FormBody.Builder().add("goods_id", "$goodsId").add("goods_num", "1").add("address_id", "$address").add("type", "1").build()
        val request = Request.Builder().url(server.baseUrl + "api/group_order/submitOrder").header("token", user.s("token")).post(body).build()
        // execute blocks until the server answers, so the order is in the store before the next
        // line reads it.
        OkHttpClient().newCall(request).execute().close()
        // Each test logs in a new number per order, so this is the order just placed.
        return store.orders.first { it["user"] === user }.l("id")
    }

    @Test
    fun groupListShowsGroupGoodsAndOpensTheirGroupPage() {
        // startActivity only records the intent on from. started builds the list from it.
        GroupListActivity.startActivity(from)
        val list = started(GroupListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvGroupList)
        // The expected rows are the goods with a non-empty group_price, in store order, compared
        // by id string.
        val groupGoods = store.goods.filter { it.s("group_price").isNotEmpty() }
        waitFor("group goods listed") { rv.data().size == groupGoods.size }
        assertEquals(groupGoods.map { it.l("id").toString() }, rv.data().map { (it as GroupProduct).id })
        assertEquals("立即开团", rv.row(0).findViewById<TextView>(R.id.tvCateProductTagSecond).text.toString())
        // The price label is "￥", the group price, then "/".
        assertEquals("￥${groupGoods[0].s("group_price")}/", rv.row(0).findViewById<TextView>(R.id.tvCateProductPrice).text.toString())
        assertTrue(list.findViewById<View>(R.id.bannerGroupList).isShown)

        rv.row(0).performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(GroupDetailActivity::class.java.name, detail.component?.className)
        // The group page receives productId as a String extra.
        assertEquals(groupGoods[0].l("id").toString(), detail.getStringExtra("productId"))
    }

    @Test
    fun promotionListShowsDiscountedGoodsAndOpensTheirDetail() {
        PromotionListActivity.startActivity(from)
        val list = started(PromotionListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvGroupList)
        // Goods with a non-empty discount are the expected rows.
        val promoted = store.goods.filter { it.s("discount").isNotEmpty() }
        waitFor("promoted goods listed") { rv.data().size == promoted.size }
        assertEquals("立即抢购", rv.row(0).findViewById<TextView>(R.id.tvCateProductTagSecond).text.toString())

        rv.row(0).performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component?.className)
        // The product page receives productId as an Int. With a missing extra the -1 default makes
        // the check fail.
        assertEquals(promoted[0].l("id").toInt(), detail.getIntExtra("productId", -1))
    }

    @Test
    fun groupPageShowsGroupPriceAndRuleAndOpensTheRule() {
        login("13600000001")
        GroupDetailActivity.normalProduct(from, "1")
        // The controller is kept so the page can be destroyed at the end.
        val controller = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val detail = controller.get()
        val apple = store.goods(1)
        waitFor("group page shown") { detail.text(R.id.text_price) == "￥${apple.s("group_price")}" }
        // Each button puts its label and price on two lines: the group price to open a group, the
        // normal price to buy alone.
        assertEquals("我要开团\n￥${apple.s("group_price")}", detail.text(R.id.btnNotMemberBuyNow))
        assertEquals("单独购买\n￥${apple.s("price")}", detail.text(R.id.btnNotMemberCart))
        assertTrue(detail.findViewById<View>(R.id.frame_group_bar).isShown)
        // The group bar replaces the normal price frame on this page.
        assertFalse(detail.findViewById<View>(R.id.frame_price).isShown)
        assertTrue(detail.text(R.id.text_rule).isNotEmpty())

        detail.findViewById<View>(R.id.frame_group_rule).performClick()
        val rule = shadowOf(detail).nextStartedActivity
        assertEquals(GroupRuleActivity::class.java.name, rule.component?.className)
        // The rule page gets exactly the text shown, in the RULE extra.
        assertEquals(detail.text(R.id.text_rule), rule.getStringExtra("RULE"))
        // The rule page is built and destroyed only to show it starts with that intent.
        Robolectric.buildActivity(GroupRuleActivity::class.java, rule).setup().destroy()

        detail.findViewById<View>(R.id.btnNotMemberBuyNow).performClick()
        // The buy button opens a popup, and its btnBuyNow starts settlement.
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val submit = shadowOf(detail).nextStartedActivity
        assertEquals(OrderSubmitGroupActivity::class.java.name, submit.component?.className)
        assertEquals(1, submit.getIntExtra("goodsId", 0))
        // Settlement receives goods 1 and groupType 1.
        assertEquals(1, submit.getIntExtra("groupType", 0))
        controller.destroy()
    }

    /** The rule the group page rests on: opened from a shared group's link, it joins that group instead of opening one. */
    @Test
    fun aSharedGroupLinkJoinsThatGroup() {
        // The opener's order is paid, so the group counts as open.
        val group = groupOrder(login("13600000005"), 5).also { store.setOrderPaid(it) }
        val user = login("13600000004")
        val controller = Robolectric.buildActivity(GroupDetailActivity::class.java,
            Intent(app, GroupDetailActivity::class.java).setData(android.net.Uri.parse("txg://group?goods_id=5&group_id=$group&share_id=0"))).setup()
        val detail = controller.get()
        // The buy button switches to the join label with the group price once the page has read
        // the link.
        waitFor("joining the shared group") { detail.text(R.id.btnNotMemberBuyNow) == "立即参与\n￥${store.goods(5).s("group_price")}" }
        // The joined group's id is the opener's order id.
        assertEquals(group.toInt(), detail.shareGroupId)

        detail.findViewById<View>(R.id.btnNotMemberBuyNow).performClick()
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val submit = Robolectric.buildActivity(OrderSubmitGroupActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor("settlement shown") { submit.text(R.id.tvOrderAddressName) == "林先生" }
        submit.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting places the joiner's order in the store.
        waitFor("group joined") { store.orders.any { it["user"] === user } }
        // The joiner's order is marked paid before the detail screen opens.
        OrderDetailActivity.open(from, store.orders.first { it["user"] === user }.l("id").also { store.setOrderPaid(it) }, true)
        val rows = started(OrderDetailActivity::class.java).findViewById<RecyclerView>(R.id.rvOrderDetail)
        // status, address, goods, price, then the group's progress (two of its three paid), order info
        waitFor("progress shown") { rows.adapter?.itemCount == 6 }
        // With three needed and the opener and joiner paid, the line reads 2 of 3.
        assertEquals("3人成团，当前有2人成团", rows.row(4).findViewById<TextView>(R.id.text_people).text.toString())
        controller.destroy()
    }

    /** The goods page lists its open groups (a paid opener's, not an unpaid one's); joining from a row fills that group. */
    @Test
    fun aListedOpenGroupIsJoinedFromTheGoodsPage() {
        // A paid opener's group is listed.
        val group = groupOrder(login("13600000006"), 2).also { store.setOrderPaid(it) }
        // This opener never pays, so this group stays off the list.
        groupOrder(login("13600000007"), 2)
        val user = login("13600000008")
        GroupDetailActivity.normalProduct(from, "2")
        val controller = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val detail = controller.get()
        val groups = detail.findViewById<ViewGroup>(R.id.frame_other_group)
        // Only the paid group appears, hence exactly one child.
        waitFor("open group listed") { groups.childCount == 1 }
        // The row shows how many members the group still lacks.
        assertEquals("还差1人成团", groups.getChildAt(0).findViewById<TextView>(R.id.text_group_remain).text.toString())

        // Joining starts from the row's own button, then goes through the same popup and
        // settlement as the main buy button.
        groups.getChildAt(0).findViewById<View>(R.id.text_create).performClick()
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val submit = Robolectric.buildActivity(OrderSubmitGroupActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor("settlement shown") { submit.text(R.id.tvOrderAddressName) == "林先生" }
        submit.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("group joined") { store.orders.any { it["user"] === user } }
        val joined = store.orders.first { it["user"] === user }.also { store.setOrderPaid(it.l("id")) }
        // The joiner's order points at the listed opener's order.
        assertEquals(group, joined.l("group_id"))
        // After the joiner pays, both members of the group hold the same status.
        assertEquals(listOf(20, 20), store.groupMembers(joined).map { it.i("status") })
        controller.destroy()
    }

    @Test
    fun joiningAGroupPlacesAGroupOrderThatAnUnpaidPaymentLeavesToBePaid() {
        val user = login("13600000002")
        OrderSubmitGroupActivity.groupBuyNow(from, 2, 0, 2)
        val submit = started(OrderSubmitGroupActivity::class.java)
        // Settlement is ready once the total shows the expected amount.
        waitFor("settlement shown") { submit.text(R.id.tvTotalAmount).contains("33.6") }
        assertEquals("林先生", submit.text(R.id.tvOrderAddressName))

        submit.findViewById<View>(R.id.btnSubmit).performClick()
        // Both the order in the store and the pay popup are needed before paying.
        waitFor("group order placed, pay popup shown") { store.orders.any { it["user"] === user } && shadowOf(app).latestPopupWindow?.isShowing == true }
        val placed = store.orders.first { it["user"] === user }
        assertEquals(true, placed["group"])
        // Robolectric has no WeChat installed, so PayUtils.wxPay posts a failed PayResult with the
        // not-installed text, which the screen shows as a toast.
        popupContent().findViewById<View>(R.id.btnWxPay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        waitFor("wechat not paid") { toast() == submit.getString(R.string.wechat_not_install) }
        // The order stays unpaid, and the screen stays open so it can still be paid.
        assertEquals(0, placed.i("pay_status"))
        assertFalse(submit.isFinishing)
    }

    @Test
    fun groupOrdersArePaidForReceivedAndDeletedFromTheirList() {
        val user = login("13600000003")
        val unpaid = groupOrder(user, 1)
        val shipped = groupOrder(user, 5).also { store.setOrderPaid(it); store.shipOrder(it) }
        GroupOrderListActivity.open(from, 0)
        val list = started(GroupOrderListActivity::class.java)
        // The list screen has four status tabs.
        assertEquals(4, list.findViewById<RecyclerView>(R.id.rvOrderListTab).adapter!!.itemCount)
        val rv = list.findViewById<RecyclerView>(R.id.rvOrderList)
        waitFor("both orders") { rv.data().size == 2 }
        // Finds a row by order id, since the list order is not fixed.
        fun row(order: Long) = rv.row(rv.data().indexOfFirst { (it as OrderListEntity).id == order })

        assertEquals(list.getString(R.string.order_non_payment), row(unpaid).findViewById<TextView>(R.id.tvOrderListStatus).text.toString())
        row(unpaid).findViewById<View>(R.id.tvOrderListPay).performClick()
        popupContent().findViewById<View>(R.id.btnWxPay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        // pay_name being set shows the payment was asked for on the server.
        waitFor("pay asked for") { orderOf(unpaid).s("pay_name").isNotEmpty() }
        // Lets the failed WeChat result reach the screen before the pay status is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The order is still unpaid on the server.
        assertEquals(0, orderOf(unpaid).i("pay_status"))
        popupContent().findViewById<View>(R.id.ivClose).performClick()

        // Delete stays hidden until the shipped order is received.
        assertFalse(row(shipped).findViewById<View>(R.id.tvOrderListDelete).isShown)
        row(shipped).findViewById<View>(R.id.tvOrderListConfirm).performClick()
        // Confirming receipt goes through a dialog.
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        // Receipt sets order_status to 2, and the row then shows delete.
        waitFor("received") { orderOf(shipped).i("order_status") == 2 && row(shipped).findViewById<View>(R.id.tvOrderListDelete).isShown }
        row(shipped).findViewById<View>(R.id.tvOrderListDelete).performClick()
        // Deleting flags the order in the store and drops its row, leaving only the unpaid order.
        waitFor("deleted") { orderOf(shipped)["deleted"] == true && rv.data().size == 1 }
    }
}
