/*
 * Robolectric tests for ordering: submit from the cart and buy-now, addresses, the order list and
 * detail, refunds and evaluation. They run against `store` and the server at `server.baseUrl`.
 * Each test logs in through the overridden `login`, which also gives the user one default address.
 * Orders are placed directly through the submit endpoint with `order`, and then moved forward with
 * `store` calls such as `setOrderPaid` and `shipOrder`, or by setting fields. Screens are opened
 * with the intent extras the app uses. Results are read from views, toasts, popups, started
 * intents and the `store` records, with `pick` answering the region and distribution picker
 * dialogs.
 */
package com.selvelio.txg.order

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.selvelio.stub.server.J
import com.selvelio.stub.server.i
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.list
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.mine.ui.AfterSaleActivity
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.module.order.ui.AddressEditActivity
import com.selvelio.txg.module.order.ui.AddressManagerActivity
import com.selvelio.txg.module.order.ui.OrderChooseTypeActivity
import com.selvelio.txg.module.order.ui.OrderDetailActivity
import com.selvelio.txg.module.order.ui.OrderEvaluatePublishActivity
import com.selvelio.txg.module.order.ui.OrderListActivity
import com.selvelio.txg.module.order.ui.OrderListFragment
import com.selvelio.txg.module.order.ui.OrderRefundDetailActivity
import com.selvelio.txg.module.order.ui.OrderRefundShippingActivity
import com.selvelio.txg.module.order.ui.OrderRefundSubmitActivity
import com.selvelio.txg.module.order.ui.OrderShippingActivity
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.order.ui.Type
import com.selvelio.stub.server.StubServer
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Order submit, addresses, orders, after-sale and evaluation, each started as the app starts them,
 * against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : StandInTest() {

    /** Logs in a fresh user (own cart, addresses and orders), with one default address. */
    override fun login(mobile: String): J = super.login(mobile).also {
        // Each login adds a default address, so order screens always have an address to show and
        // the address tests start with one entry.
        address(it, "林先生", true)
    }

    /**
     * Adds an address for the user and returns its new id. Only the consignee name and the default
     * flag vary; the mobile, region codes and street are fixed.
     */
    private fun address(user: J, name: String, isDefault: Boolean): Long = store.id().also {
        store.addresses += j("id" to it, "user" to user, "consignee" to name, "mobile" to "13800000009", "province" to 440000,
            "city" to 440100, "district" to 440106, "address" to "体育西路1号", "full_address" to "广东省广州市天河区体育西路1号",
            "is_default" to isDefault, "gender" to 1)
    }

    /** Places an order through the server's own submit endpoint (self pick-up); returns its id. */
    private fun order(user: J, vararg goods: Pair<Int, Int>): Long {
        // Each pair is goods id to quantity, always from shop 1; for example, `1 to 2` becomes an
        // entry with `goods_id` 1 and `goods_num` 2.
        val cartList = Gson().toJson(goods.map { mapOf("shop_id" to 1, "goods_id" to it.first, "goods_num" to it.second) })
        val body = FormBody.Builder().add("cart_list", cartList).add("deal_type", "0").add("address_id", "0").add("shop_id", "1").build()
        val request = Request.Builder().url(server.baseUrl + "api/order/submitOrder").header("token", user.s("token")).post(body).build()
        // The request runs synchronously on the test thread, sending the user's token as the
        // `token` header.
        val answer = OkHttpClient().newCall(request).execute().body!!.string()
        // Gson reads untyped JSON numbers as Double, so `order_id` is cast to Double before being
        // turned into a Long.
        return Gson().fromJson(answer, Map::class.java).let { ((it["data"] as Map<*, *>)["order_id"] as Double).toLong() }
    }

    /** Picks the given rows in the picker dialog (the stand-in's NumberPickers) and confirms. */
    private fun pick(vararg values: Int) {
        // The pickers are collected depth-first from the dialog's view tree, so value `n` goes to
        // the `n`th picker in layout order. Passing more values than there are pickers throws.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pickers = ArrayList<NumberPicker>()
        fun collect(v: View) { if (v is NumberPicker) pickers += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog.window!!.decorView)
        values.forEachIndexed { index, value ->
            pickers[index].value = value
            pickers[index].setOnValueChangedListener(null)
        }
        // The positive button confirms, and idling then runs the dialog's callback before the
        // caller reads the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun submitFromTheCartThenAnUnpaidPaymentLeavesTheOrderToBePaid() {
        val user = login("13900000001")
        // The two cart lines are apples (goods 1, 2 pieces) and nuts (goods 4, 1 piece) in shop 1;
        // their ids are passed as a comma-joined `cartIds` list with TYPE 1.
        val apples = store.id().also { store.cart += j("id" to it, "user" to user, "goods_id" to 1L, "item_id" to 0L, "goods_num" to 2, "shop_id" to 1L) }
        val nuts = store.id().also { store.cart += j("id" to it, "user" to user, "goods_id" to 4L, "item_id" to 0L, "goods_num" to 1, "shop_id" to 1L) }
        val activity = open(OrderSubmitActivity::class.java, Intent().putExtra(OrderSubmitActivity.TYPE, 1).putExtra("cartIds", "$apples,$nuts"))
        waitFor("settlement shown") { activity.text(R.id.tvTotalAmount).contains("148.80") }
        assertEquals("林先生", activity.text(R.id.tvOrderAddressName))
        // One row is expected for each cart line.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvOrder).adapter!!.itemCount)

        activity.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting must both create the order and show the pay popup; the popup is read from the
        // application's latest popup window.
        waitFor("order placed, pay popup shown") { store.orders.any { it["user"] === user } && shadowOf(app).latestPopupWindow?.isShowing == true }
        val placed = store.orders.first { it["user"] === user }
        assertEquals(2, placed.list("goods").size)
        // Submitting from the cart must consume the cart lines it used.
        assertTrue("cart lines used up", store.cart.none { it["user"] === user })

        // WeChat cannot pay here and the balance is refused: the order stays to be paid
        popupContent().findViewById<View>(R.id.btnWxPay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        waitFor("wechat not paid") { toast() == activity.getString(R.string.wechat_not_install) }
        popupContent().findViewById<View>(R.id.btnBalancePay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        waitFor("balance refused") { toast() == "余额不足" }
        // Neither payment route went through, so the order still has pay status 0.
        assertEquals(0, placed.i("pay_status"))

        // leaving the pay popup goes to the orders to be paid
        popupContent().findViewById<View>(R.id.ivClose).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderListActivity::class.java.name, next.component?.className)
        // Closing the popup opens the order list on tab index 1, the to-be-paid tab; -1 is only
        // the default for an absent extra.
        assertEquals(1, next.getIntExtra("index", -1))
    }

    @Test
    fun buyNowWithDeliveryToTheChosenAddress() {
        val user = login("13900000002")
        // The second address is not default. It is the one chosen later, so the order must carry
        // it and not the default.
        val other = address(user, "王女士", false)
        val activity = open(OrderSubmitActivity::class.java, Intent().putExtra(OrderSubmitActivity.TYPE, 0)
            .putExtra("goodsId", 2).putExtra("goodsNum", 2).putExtra("shopId", 1))
        waitFor("buy now shown") { activity.text(R.id.tvTotalAmount).contains("39.60") }

        activity.findViewById<View>(R.id.clDistribution).performClick()
        // Row 1 of the distribution picker is delivery. Choosing it switches the mode text and
        // shows the address button that pick-up hides.
        pick(1)
        assertEquals("送货", activity.text(R.id.tvDistributionMode))
        assertTrue(activity.findViewById<View>(R.id.btnAddress).isShown)
        activity.findViewById<View>(R.id.btnAddress).performClick()
        val choose = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddressManagerActivity::class.java.name, choose.intent.component?.className)
        // The chosen address comes back as the `data` extra, exactly as the address manager
        // returns it in choose mode.
        val chosen = OrderAddressEntity(other.toInt(), "王女士", "13800000009", "广东省广州市天河区体育西路1号")
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, Intent().putExtra("data", chosen))
        assertEquals("王女士", activity.text(R.id.tvOrderAddressName))

        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("order placed to the chosen address") { store.orders.any { it["user"] === user } }
        val placed = store.orders.first { it["user"] === user }
        // The address stored on the order must be the chosen one, and the buy-now quantity of 2
        // must reach the goods line.
        assertEquals("王女士", (placed["address"] as J).s("consignee"))
        assertEquals(2, placed.list("goods")[0].i("goods_num"))
    }

    @Test
    fun addressesAreListedChosenAddedWithCheckedFieldsAndDeleted() {
        val user = login("13900000003")
        address(user, "王女士", false)
        // Type 0 opens the manager for choosing: tapping a row finishes the screen and hands the
        // address back.
        val manager = open(AddressManagerActivity::class.java, Intent().putExtra("type", 0))
        val rv = manager.findViewById<RecyclerView>(R.id.rvAddress)
        waitFor("two addresses") { rv.adapter?.itemCount == 2 }
        // The default address is listed first and marked.
        assertTrue(rv.row(0).findViewById<View>(R.id.tvAddressDefault).isShown)
        rv.row(1).performClick()
        assertTrue(manager.isFinishing)
        assertEquals("王女士", (shadowOf(manager).resultIntent.getSerializableExtra("data") as OrderAddressEntity).consignee)

        val add = open(AddressEditActivity::class.java, Intent().putExtra("type", 0))
        // The checks run in a fixed order: consignee, then region, then street address. Each later
        // message appears only once the earlier fields are filled.
        add.findViewById<View>(R.id.btnAddAddress).performClick()
        assertEquals(add.getString(R.string.consignee_invalid), toast())
        add.findViewById<EditText>(R.id.etAddressName).setText("陈先生")
        add.findViewById<EditText>(R.id.etAddressMobile).setText("13700000000")
        add.findViewById<View>(R.id.btnAddAddress).performClick()
        assertEquals(add.getString(R.string.province_invalid), toast())
        // The region dialog opens only once region data has loaded, so the area field is tapped
        // again on each poll until the dialog shows.
        waitFor("regions loaded") { add.findViewById<TextView>(R.id.tvAddressArea).performClick(); ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The first entry of each of the three pickers is enough to make the area non-empty.
        pick(0, 0, 0)
        assertTrue(add.text(R.id.tvAddressArea).isNotEmpty())
        add.findViewById<View>(R.id.btnAddAddress).performClick()
        assertEquals(add.getString(R.string.address_invalid), toast())
        // The address count is still 2, proving that no refused attempt saved anything.
        assertEquals(2, store.addresses.count { it["user"] === user })
        add.findViewById<EditText>(R.id.etAddressDetailArea).setText("花城大道8号")
        add.findViewById<View>(R.id.btnAddAddress).performClick()
        waitFor("address added") { add.isFinishing }
        val added = store.addresses.first { it["user"] === user && it.s("consignee") == "陈先生" }
        assertEquals("花城大道8号", added.s("address"))

        // Type 1 opens an existing address for editing by its id, passed as an Int.
        val edit = open(AddressEditActivity::class.java, Intent().putExtra("type", 1).putExtra("address", added.l("id").toInt()))
        waitFor("address shown for editing") { edit.text(R.id.etAddressName) == "陈先生" && edit.text(R.id.tvAddressArea).isNotEmpty() }
        edit.findViewById<View>(R.id.btnDeleteAddress).performClick()
        // `===` checks that the exact added record is gone from `store`.
        waitFor("address deleted") { edit.isFinishing && store.addresses.none { it === added } }
    }

    @Test
    fun orderListTabsShowOrdersByStatusAndAnUnpaidPaymentKeepsTheOrderToBePaid() {
        val user = login("13900000004")
        val unpaid = order(user, 1 to 1)
        // One order is left unpaid and one is marked paid, so the to-be-paid list must hold only
        // the unpaid one.
        val paid = order(user, 2 to 1).also { store.setOrderPaid(it) }
        val tabs = open(OrderListActivity::class.java, Intent().putExtra("index", 1))
        // The order list has five tabs.
        assertEquals(5, tabs.findViewById<RecyclerView>(R.id.rvOrderListTab).adapter!!.itemCount)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The to-be-paid list is hosted on its own, so the test reads it without going through the
        // activity's pager.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, OrderListFragment.newInstance(Type.PAY.type)).commitNow()
        val rv = host.findViewById<RecyclerView>(R.id.rvOrderList)
        waitFor("only the unpaid order") { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals(host.getString(R.string.order_non_payment), rv.row(0).findViewById<TextView>(R.id.tvOrderListStatus).text.toString())
        rv.row(0).findViewById<View>(R.id.tvOrderListPay).performClick()
        popupContent().findViewById<View>(R.id.btnWxPay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        // A non-empty `pay_name` means the pay request reached the server. The checks after it
        // show the order stays unpaid, still listed, and with the popup still offering to pay.
        waitFor("pay asked for") { orderOf(unpaid).s("pay_name").isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, orderOf(unpaid).i("pay_status"))
        assertEquals(1, (rv.adapter as BaseQuickAdapter<*, *>).data.size)
        assertTrue(popupContent().findViewById<View>(R.id.btnPay).isShown)
        assertEquals(1, orderOf(paid).i("pay_status"))
    }

    @Test
    fun detailFollowsTheOrderThroughReceiptAndShowsTrackingAndPickUpCode() {
        val user = login("13900000005")
        // The order is paid and then shipped, so the detail must offer confirmation of receipt and
        // no pay button.
        val id = order(user, 1 to 1, 2 to 2).also { store.setOrderPaid(it); store.shipOrder(it) }
        val sn = orderOf(id).s("order_sn")
        val detail = open(OrderDetailActivity::class.java, Intent().putExtra("orderId", id).putExtra("orderSn", sn))
        val rv = detail.findViewById<RecyclerView>(R.id.rvOrderDetail)
        // status, goods ×2, prices, order info (pick-up: no address row)
        waitFor("detail shown") { rv.adapter?.itemCount == 5 }
        // Row 0 of the detail list is the status row.
        assertEquals(detail.getString(R.string.non_receive), rv.row(0).findViewById<TextView>(R.id.tvOrderStatus).text.toString())
        assertTrue(detail.findViewById<View>(R.id.tvOrderListConfirm).isShown)
        assertFalse(detail.findViewById<View>(R.id.tvOrderListPay).isShown)

        detail.findViewById<View>(R.id.tvOrderListWriteOffCode).performClick()
        // The pick-up code dialog shows the order number in the coupon-code text field.
        assertEquals("订单号:$sn", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvCouponCode).text.toString())

        detail.findViewById<View>(R.id.tvOrderListConfirm).performClick()
        // The receipt confirmation popup uses the same confirm view id as the nickname popup.
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        // Order status 2 is completed. The status row must change to the completed text, and the
        // confirm button must then be hidden.
        waitFor("received") { orderOf(id).i("order_status") == 2 && rv.row(0).findViewById<TextView>(R.id.tvOrderStatus).text == detail.getString(R.string.order_complete) }
        assertFalse(detail.findViewById<View>(R.id.tvOrderListConfirm).isShown)

        val shipping = open(OrderShippingActivity::class.java, Intent().putExtra("orderId", id))
        val trace = shipping.findViewById<RecyclerView>(R.id.rvOrderShipping)
        // The tracking number must end in "SF" followed by the order id, and there must be two
        // trace entries.
        waitFor("tracking shown") { shipping.findViewById<TextView>(R.id.tvShippingNo).text.endsWith("SF$id") && trace.adapter?.itemCount == 2 }
    }

    @Test
    fun anUnpaidOrderIsPaidForOrCancelledThenDeleted() {
        val user = login("13900000006")
        val id = order(user, 3 to 1)
        val detail = open(OrderDetailActivity::class.java, Intent().putExtra("orderId", id))
        waitFor("to be paid") { detail.findViewById<View>(R.id.tvOrderListPay).isShown }
        // an unpaid order's goods offer no refund
        assertEquals(View.GONE, detail.findViewById<RecyclerView>(R.id.rvOrderDetail).row(1).findViewById<View>(R.id.tvOrderGoodsRefund).visibility)
        // An unpaid order can be cancelled but not deleted.
        assertTrue(detail.findViewById<View>(R.id.tvOrderListCancel).isShown)
        assertFalse(detail.findViewById<View>(R.id.tvOrderListDelete).isShown)

        detail.findViewById<View>(R.id.tvOrderListPay).performClick()
        popupContent().findViewById<View>(R.id.btnWxPay).performClick()
        popupContent().findViewById<View>(R.id.btnPay).performClick()
        waitFor("wechat not paid") { toast() == detail.getString(R.string.wechat_not_install) }
        assertEquals(0, orderOf(id).i("pay_status"))
        assertTrue(detail.findViewById<View>(R.id.tvOrderListPay).isShown)

        detail.findViewById<View>(R.id.tvOrderListCancel).performClick()
        // Order status 3 is cancelled. After it, delete is offered and pay is not.
        waitFor("cancelled: only delete offered") { orderOf(id).i("order_status") == 3 && detail.findViewById<View>(R.id.tvOrderListDelete).isShown }
        assertFalse(detail.findViewById<View>(R.id.tvOrderListPay).isShown)
        detail.findViewById<View>(R.id.tvOrderListDelete).performClick()
        // Deletion sets the order's `deleted` flag to true instead of removing the record, and
        // closes the detail.
        waitFor("deleted") { orderOf(id)["deleted"] == true && detail.isFinishing }
    }

    /** The rule the order screens rest on: an order's status decides which actions it offers. */
    @Test
    fun eachOrderStatusOffersItsOwnActionsInTheList() {
        val user = login("13900000007")
        val unpaid = order(user, 1 to 1)
        val paid = order(user, 2 to 1).also { store.setOrderPaid(it) }
        val shipped = order(user, 3 to 1).also { store.setOrderPaid(it); store.shipOrder(it) }
        // Cancellation is simulated by setting order status 3 directly on the record.
        val cancelled = order(user, 4 to 1).also { orderOf(it)["order_status"] = 3 }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, OrderListFragment.newInstance(Type.ALL.type)).commitNow()
        val rv = host.findViewById<RecyclerView>(R.id.rvOrderList)
        waitFor("four orders") { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 4 }
        // Rows are looked up through a map from order id to adapter position, so the checks do not
        // depend on the order the list uses; for example, if the cancelled order is listed first,
        // its id maps to 0.
        val byId = (0 until 4).associateBy { (rv.adapter as com.selvelio.txg.module.order.adapter.OrderListAdapter).data[it].id }
        fun shown(order: Long, view: Int) = rv.row(byId.getValue(order)).findViewById<View>(view).visibility == View.VISIBLE
        fun status(order: Long) = rv.row(byId.getValue(order)).findViewById<TextView>(R.id.tvOrderListStatus).text.toString()

        assertEquals(host.getString(R.string.order_non_payment), status(unpaid))
        assertTrue(shown(unpaid, R.id.tvOrderListPay))
        assertFalse(shown(unpaid, R.id.tvOrderListRefund))
        assertEquals(host.getString(R.string.non_delivery), status(paid))
        assertFalse(shown(paid, R.id.tvOrderListPay))
        assertTrue(shown(paid, R.id.tvOrderListRefund))
        assertEquals(host.getString(R.string.non_receive), status(shipped))
        assertTrue(shown(shipped, R.id.tvOrderListConfirm))
        assertEquals(host.getString(R.string.order_status_cancel), status(cancelled))
        // A cancelled order's row is expected to show the cancel view and no pay button.
        assertTrue(shown(cancelled, R.id.tvOrderListCancel))
        assertFalse(shown(cancelled, R.id.tvOrderListPay))
    }

    @Test
    fun refundIsAskedWithReasonAndListedInAfterSale() {
        val user = login("13900000008")
        // Two pieces of goods 1 are bought, so the choice screen shows "x2" and the refund covers
        // both.
        val id = order(user, 1 to 2).also { store.setOrderPaid(it) }
        val choose = open(OrderChooseTypeActivity::class.java, Intent().putExtra("orderId", id).putExtra("goodsId", 1L))
        waitFor("goods shown") { choose.text(R.id.tvOrderGoodsNumber) == "x2" }
        // Choosing refund-with-goods must start the refund form; it is stored as refund type 1
        // below.
        choose.findViewById<View>(R.id.viewRefundAndGoods).performClick()
        val next = shadowOf(choose).nextStartedActivity
        assertEquals(OrderRefundSubmitActivity::class.java.name, next.component?.className)

        val submit = open(OrderRefundSubmitActivity::class.java, next)
        waitFor("amount shown") { submit.text(R.id.tvRefundPrice).contains("59.80") }
        // The goods-status row is hidden in this case.
        assertFalse(submit.findViewById<View>(R.id.viewRefundGoodsStatus).isShown)
        submit.findViewById<View>(R.id.tvRefundSubmit).performClick()
        // Submitting without a reason only toasts the hint, so no refund is created yet.
        assertEquals(submit.getString(R.string.refund_reason_hint), toast())
        submit.findViewById<View>(R.id.viewRefundReason).performClick()
        popupContent().findViewById<View>(R.id.viewRefundUnlike).performClick()
        assertEquals(submit.getString(R.string.refund_reason_unlike), submit.text(R.id.tvRefundReason))
        submit.findViewById<EditText>(R.id.etRefundOrder).setText("尺寸不合适")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // Row 0 of the picture list is the add tile; tapping it, with the permission granted,
        // starts the gallery for a result.
        submit.findViewById<RecyclerView>(R.id.rvRefundPicture).row(0).performClick()
        val picture = File(app.cacheDir, "refund.png").apply { writeBytes(StubServer.png("refund")) }
        shadowOf(submit).receiveResult(shadowOf(submit).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(picture.path)))
        submit.findViewById<View>(R.id.tvRefundSubmit).performClick()
        // The refund is found by order id; its type, reason and description must match what the
        // form sent.
        waitFor("refund asked") { store.refunds.any { it.l("order_id") == id } }
        val refund = store.refunds.first { it.l("order_id") == id }
        assertEquals(1, refund.i("type"))
        assertEquals(submit.getString(R.string.refund_reason_unlike), refund.s("reason"))
        assertEquals("尺寸不合适", refund.s("describe"))
        // the order's goods row tells the refund's state
        val order = open(OrderDetailActivity::class.java, Intent().putExtra("orderId", id))
        val rows = order.findViewById<RecyclerView>(R.id.rvOrderDetail)
        waitFor("order shown") { (rows.adapter?.itemCount ?: 0) > 1 }
        // Row 1 is the goods row, which must now show the refund-in-progress text.
        assertEquals(order.getString(R.string.refund_status_ing), rows.row(1).findViewById<TextView>(R.id.tvOrderGoodsRefund).text.toString())

        val afterSale = open(AfterSaleActivity::class.java)
        waitFor("listed in after-sale") { (afterSale.findViewById<RecyclerView>(R.id.rvAfterSale).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val detail = open(OrderRefundDetailActivity::class.java, Intent().putExtra("refundId", refund.l("id")).putExtra("orderId", id).putExtra("goodsId", 1L))
        // The detail lists the one uploaded picture and shows the picture title.
        waitFor("detail with its picture") { detail.findViewById<RecyclerView>(R.id.rvRefundDetail).adapter?.itemCount == 1 }
        assertTrue(detail.text(R.id.tvOrderGoodsName).isNotEmpty() && detail.findViewById<View>(R.id.tvRefundPictureTitle).isShown)
    }

    @Test
    fun refundDetailSendsTheGoodsBackThenCancels() {
        val user = login("13900000009")
        val id = order(user, 2 to 1).also { store.setOrderPaid(it) }
        val refundId = store.id()
        // The refund is inserted at index 0 so `store.refunds[0]` refers to it below. Status 1
        // shows as approved, which offers sending the goods back.
        store.refunds.add(0, j("id" to refundId, "user" to user, "order_id" to id, "goods_id" to 2L, "type" to 1, "goods_status" to 1,
            "reason" to "不想要了", "describe" to "", "images" to listOf<String>(), "status" to 1, "createtime" to "2024-01-01 10:00:00"))
        val detail = open(OrderRefundDetailActivity::class.java, Intent().putExtra("refundId", refundId).putExtra("orderId", id).putExtra("goodsId", 2L))
        waitFor("detail shown") { detail.text(R.id.tvOrderDetailStatus) == detail.getString(R.string.refund_status_pass) }
        assertTrue(detail.findViewById<View>(R.id.tvRefundSend).isShown)

        detail.findViewById<View>(R.id.tvRefundSend).performClick()
        val send = shadowOf(detail).nextStartedActivityForResult
        assertEquals(OrderRefundShippingActivity::class.java.name, send.intent.component?.className)
        val shipping = open(OrderRefundShippingActivity::class.java, send.intent)
        waitFor("goods shown") { shipping.text(R.id.tvOrderGoodsNumber) == "x1" }
        shipping.findViewById<View>(R.id.tvRefundShippingConfirm).performClick()
        // Confirming with no company chosen only toasts the hint.
        assertEquals(shipping.getString(R.string.refund_shipping_company_hint), toast())
        shipping.findViewById<View>(R.id.viewRefundShipping).performClick()
        val companies = popupContent().findViewById<RecyclerView>(R.id.rvShippingCompany)
        waitFor("companies listed") { companies.adapter?.itemCount == 3 }
        // Row 1 of the company list must fill in its name and be stored with shipping code "YTO".
        companies.row(1).performClick()
        assertEquals("圆通速递", shipping.text(R.id.tvRefundShippingCompany))
        shipping.findViewById<EditText>(R.id.etRefundShippingNo).setText("YT123")
        shipping.findViewById<View>(R.id.tvRefundShippingConfirm).performClick()
        // Sending the goods back moves the refund to status 2 and closes the shipping screen.
        waitFor("sent back") { store.refunds[0].i("status") == 2 && shipping.isFinishing }
        assertEquals("YTO", store.refunds[0].s("shipping_code"))

        detail.findViewById<View>(R.id.tvRefundUndo).performClick()
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        // Cancelling the refund through the confirm popup sets status -2 and closes the detail.
        waitFor("refund cancelled") { store.refunds[0].i("status") == -2 && detail.isFinishing }
    }

    @Test
    fun evaluationSendsStarsTextForEachGoods() {
        val user = login("13900000010")
        // Order status 2 marks the order complete, so it can be evaluated.
        val id = order(user, 1 to 1, 5 to 1).also { store.setOrderPaid(it); store.shipOrder(it); orderOf(it)["order_status"] = 2 }
        val goods = arrayListOf(
            OrderListGoodsEntity(1, "烟台红富士苹果 5斤装", people = ""),
            OrderListGoodsEntity(5, "海苔苏打饼干 400g", people = "")
        )
        // The goods to evaluate are passed as an ArrayList extra; the screen shows the two goods
        // in that order.
        val activity = open(OrderEvaluatePublishActivity::class.java, Intent().putExtra("orderId", id).putExtra("goods", goods))
        val rv = activity.findViewById<RecyclerView>(R.id.rvOrderEvaluate)
        // a goods row and its comment row each
        assertEquals(4, rv.adapter!!.itemCount)
        assertEquals("海苔苏打饼干 400g", rv.row(2).findViewById<TextView>(R.id.tvEvaluateGoodsName).text.toString())
        // Only the text is set on the first comment, so its rating stays at the default that the
        // check below expects to be 5.
        rv.row(1).findViewById<EditText>(R.id.etEvaluate).setText("很甜")
        rv.row(3).findViewById<RatingBar>(R.id.rbEvaluate).rating = 3f
        rv.row(3).findViewById<EditText>(R.id.etEvaluate).setText("有点碎")
        // the add-picture tile is there for each comment
        assertEquals(1, rv.row(1).findViewById<RecyclerView>(R.id.rvEvaluate).adapter!!.itemCount)

        activity.findViewById<View>(R.id.tvOrderEvaluateConfirm).performClick()
        // The screen closing marks a successful submit.
        waitFor("evaluated") { activity.isFinishing }
        @Suppress("UNCHECKED_CAST") val comments = orderOf(id)["comments"] as List<J>
        // One comment per goods, in list order, with the text and star rating the screen sent.
        assertEquals(listOf("很甜" to 5, "有点碎" to 3), comments.map { it.s("content") to it.i("goods_rank") })
        // Submitting also stamps the order's `comment_time`.
        assertNotNull(orderOf(id)["comment_time"])
    }
}
