/*
 * Drives the member screens under Robolectric: the member center and tab, buying a member card,
 * member orders, rebates and income, withdrawals and invites. Each test seeds users, addresses and
 * member orders in `store`, opens screens with `open` or through `MainActivity`'s member tab, and
 * checks both the UI and the store. `paidMemberOrder` writes an unpaid card order and then pays it
 * through `server.setMemberOrderPaid`; a test below shows the inviter's rebate appears only at
 * that call. Intents the app starts are fetched with `next` and opened by hand, and results are
 * passed back with `receiveResult`. One test swaps a server route to fail and restores the account
 * routes in `finally`.
 */
package com.selvelio.txg.member

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.stub.server.AccountRoutes
import com.selvelio.stub.server.J
import com.selvelio.stub.server.REFUSED
import com.selvelio.stub.server.Refused
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.member.ui.MemberCenterActivity
import com.selvelio.txg.module.member.ui.MemberFragment
import com.selvelio.txg.module.member.ui.MemberIncomeActivity
import com.selvelio.txg.module.member.ui.MemberInviteActivity
import com.selvelio.txg.module.member.ui.MemberInviteFragment
import com.selvelio.txg.module.member.ui.MemberOrderDetailActivity
import com.selvelio.txg.module.member.ui.MemberOrderListActivity
import com.selvelio.txg.module.member.ui.MemberPayActivity
import com.selvelio.txg.module.member.ui.MemberPaySuccessFragment
import com.selvelio.txg.module.member.ui.MemberProductActivity
import com.selvelio.txg.module.member.ui.MemberRebateActivity
import com.selvelio.txg.module.member.ui.MemberShareActivity
import com.selvelio.txg.module.member.ui.MemberWithdrawActivity
import com.selvelio.txg.module.member.ui.MemberWithdrawListActivity
import com.selvelio.txg.module.member.ui.TotalIncomeActivity
import com.selvelio.txg.module.mine.ui.BindAliPayActivity
import com.selvelio.txg.module.mine.ui.DiamondActivity
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.ui.OrderShippingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The member jobs, each opened as the app opens them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MemberJobsTest : StandInTest() {

    /**
     * Polls up to 400 times, idling the main looper and then sleeping 20 ms, so work on other
     * threads has time to finish and post back between idles. The final assert runs `cond` once
     * more and fails with `what` as the message.
     */
    override fun waitFor(what: String, cond: () -> Boolean) {
        repeat(400) {
            if (cond()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    /** The app's member tab, the last of MainActivity's bottom bar. */
    private fun memberTab(): View {
        // Tab index 5 is the member tab. After idling, the one `MemberFragment`'s view is
        // returned; it fails if that fragment is missing or duplicated.
        val main = open(MainActivity::class.java)
        main.findViewById<TabLayout>(R.id.bottomTab).getTabAt(5)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.single { it is MemberFragment }.requireView()
    }

    /**
     * Reads a view's text by id inside a row or popup; the screen-level `text` works on
     * activities.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Counts the adapter's data rather than `itemCount`, and reads 0 while no adapter is attached,
     * so `waitFor` can poll before the list exists.
     */
    private fun RecyclerView.rows(): Int = (adapter as BaseQuickAdapter<*, *>?)?.data?.size ?: 0

    /**
     * Robolectric's `nextStartedActivity` removes the intent from the queue. A started intent of
     * another type is therefore dropped, and null is returned.
     */
    private fun Activity.next(type: Class<*>): Intent? =
        shadowOf(this).nextStartedActivity?.takeIf { it.component?.className == type.name }

    /**
     * Every address uses the same consignee, which the pay and detail screens are later checked
     * against.
     */
    private fun address(user: J) = j("id" to store.id(), "user" to user, "consignee" to "张三", "mobile" to user.s("mobile"),
        "full_address" to "广东省深圳市南山区科技园1号", "is_default" to true).also { store.addresses += it }

    /** A member-card order as api/member/pay records it, then paid through the stand-in's test-only call. */
    private fun paidMemberOrder(buyer: J, inviteCode: String = ""): Long {
        val a = address(buyer)
        val id = store.id()
        store.memberOrders.add(0, j("id" to id, "user" to buyer, "order_sn" to "M$id", "goods_name" to "会员礼包", "goods_price" to "99.00",
            "goods_num" to 1, "order_amount" to "99.00", "image" to "", "invite_code" to inviteCode, "consignee" to a.s("consignee"),
            "mobile" to a.s("mobile"), "full_address" to a.s("full_address"), "pay_status" to 0, "order_status" to 0,
            "shipping_status" to "0", "createtime" to "2024-01-01 10:00:00"))
        server.setMemberOrderPaid(id)
        return id
    }

    @Test
    fun memberCenterShowsTheTaskAndCalendarAndMembersGetTheirCard() {
        val user = login("13920000001")
        val center = open(MemberCenterActivity::class.java)
        // The task card shows once its reward text arrives, needing 10 orders and not yet
        // complete.
        waitFor("task shown") { center.text(R.id.tvRewardAmount) == "满50减10券" }
        assertEquals(String.format(center.getString(R.string.center_task_order_count_format), 10), center.text(R.id.tvCenterTaskCount))
        assertEquals(center.getString(R.string.center_task_not_complete), center.text(R.id.tvCenterTaskStatus))
        // The calendar header follows the device's current month, formatted as year and month. The
        // previous button moves it back one month.
        val month = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
        assertEquals(format.format(month.time), center.text(R.id.tvCalenderDate))
        center.click(R.id.ivCenterCalendarPrevious)
        month.add(Calendar.MONTH, -1)
        assertEquals(format.format(month.time), center.text(R.id.tvCalenderDate))

        // After paying for a card, the member tab shows the user's invite code, and the level
        // description opens a popup.
        paidMemberOrder(user)
        val tab = memberTab()
        waitFor("member card") { tab.findViewById<TextView>(R.id.tvMemberInviteCode)?.text?.toString() == "邀请码:${user.s("invite_code")}" }
        tab.findViewById<View>(R.id.tvLevelDesc).performClick()
        assertTrue(popupContent().text(R.id.tvLevel).startsWith("优享钻卡:会员价购物"))
        // Removing `MemberFragment` must destroy the WebView held in `memberContainer`.
        val web = tab.findViewById<ViewGroup>(R.id.memberContainer).getChildAt(0) as WebView
        (tab.context as FragmentActivity).supportFragmentManager.run { beginTransaction().remove(fragments.single { it is MemberFragment }).commitNow() }
        assertTrue(shadowOf(web).wasDestroyCalled())

        val diamond = open(DiamondActivity::class.java)
        waitFor("diamond card") { diamond.text(R.id.tvDiamondExplain) == "会员价购物，邀请好友得奖励" }
        // The diamond screen shows its explanation and exactly two member rows.
        assertEquals(2, diamond.findViewById<RecyclerView>(R.id.tvDiamondMember).rows())
    }

    @Test
    fun buyingACardChecksTheInviteCodeAndLeavesTheOrderUnpaid() {
        // The buyer logs in second, and the screens act for that user.
        val inviter = login("13920000012")
        val buyer = login("13920000011")
        address(buyer)
        val product = open(MemberProductActivity::class.java, Intent().putExtra(MemberProductActivity.PRODUCT_ID, 1L))
        waitFor("goods shown") { product.text(R.id.tvMemberName).isNotEmpty() }
        product.click(R.id.tvMemberSubmit)
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val invite = popupContent()
        // The typed code is checked with the server before the pay page opens, so the wait repeats
        // `next` until that intent appears.
        invite.findViewById<TextView>(R.id.editTxt).text = inviter.s("invite_code")
        invite.findViewById<View>(R.id.tvConfirm).performClick()
        var payIntent: Intent? = null
        waitFor("code checked, pay page opened") { payIntent = product.next(MemberPayActivity::class.java); payIntent != null }

        // Pay is opened with a copy of the recorded intent.
        val pay = open(MemberPayActivity::class.java, Intent(payIntent))
        waitFor("default address") { pay.text(R.id.tvOrderAddressName) == "张三" }
        pay.click(R.id.btnWxPay)
        pay.click(R.id.tvMemberPay)
        waitFor("order recorded") { store.memberOrders.any { it["user"] === buyer } }
        val order = store.memberOrders.first { it["user"] === buyer }
        assertEquals(inviter.s("invite_code"), order.s("invite_code"))
        // Choosing WeChat pay records the order with the inviter's code. With no WeChat app
        // present, only a toast follows: the order stays at `pay_status` 0 and no success fragment
        // is added.
        waitFor("no WeChat here") { toast() == pay.getString(R.string.wechat_not_install) }
        assertEquals(0, order["pay_status"])
        assertTrue(pay.supportFragmentManager.fragments.none { it is MemberPaySuccessFragment })
    }

    @Test
    fun anInvitedUserPaysForACardWithoutACodeAndTheInviterGetsTheRebate() {
        val inviter = login("13920000014")
        // A buyer whose store record already has an inviter gets no code popup, so the pay page
        // opens at once with an empty `invited` extra.
        val buyer = login("13920000013").also { it["inviter"] = inviter.l("id") }
        address(buyer)
        val product = open(MemberProductActivity::class.java, Intent().putExtra(MemberProductActivity.PRODUCT_ID, 1L))
        waitFor("goods shown") { product.text(R.id.tvMemberName).isNotEmpty() }
        product.click(R.id.tvMemberSubmit)
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val payIntent = product.next(MemberPayActivity::class.java)!!
        assertEquals("", payIntent.getStringExtra("invited"))

        val pay = open(MemberPayActivity::class.java, payIntent)
        waitFor("default address") { pay.text(R.id.tvOrderAddressName) == "张三" }
        pay.click(R.id.btnWxPay)
        pay.click(R.id.tvMemberPay)
        waitFor("order recorded") { store.memberOrders.any { it["user"] === buyer } }
        // Recording the order makes no rebate; one appears for the inviter only once the order is
        // marked paid.
        assertTrue(store.rebates.none { it["user"] === inviter })
        server.setMemberOrderPaid(store.memberOrders.first { it["user"] === buyer }.l("id"))
        assertEquals(1, store.rebates.count { it["user"] === inviter })
    }

    @Test
    fun anAddressPickedAfterTheDefaultFailedToLoadIsPaidWith() {
        val buyer = login("13920000015")
        val picked = address(buyer)
        val product = open(MemberProductActivity::class.java, Intent().putExtra(MemberProductActivity.PRODUCT_ID, 1L))
        waitFor("goods shown") { product.text(R.id.tvMemberName).isNotEmpty() }
        product.click(R.id.tvMemberSubmit)
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        popupContent().findViewById<View>(R.id.tvHasNotInvite).performClick()
        popupContent().findViewById<View>(R.id.tvConfirm).performClick()
        // The default-address call is made to fail with a message, which the pay page shows as a
        // toast. `AccountRoutes.register` in `finally` restores the normal routes even when the
        // wait fails.
        server.route("api/user/getDefaultAddress") { throw Refused(REFUSED, "网络不好") }
        val pay = try {
            open(MemberPayActivity::class.java, product.next(MemberPayActivity::class.java)!!).also { waitFor("default failed") { toast() == "网络不好" } }
        } finally {
            AccountRoutes.register(server)
        }
        pay.click(R.id.viewAddress)
        val choose = shadowOf(pay).nextStartedActivityForResult
        // An address picked afterwards arrives as the result's `data` extra and replaces the
        // failed default. Its consignee is what the stored order gets.
        shadowOf(pay).receiveResult(choose.intent, Activity.RESULT_OK, Intent().putExtra("data", OrderAddressEntity(picked.l("id").toInt(), "张三", buyer.s("mobile"), picked.s("full_address"))))
        assertEquals("张三", pay.text(R.id.tvOrderAddressName))
        pay.click(R.id.btnWxPay)
        pay.click(R.id.tvMemberPay)
        waitFor("order recorded") { store.memberOrders.any { it["user"] === buyer } }
        assertEquals("张三", store.memberOrders.first { it["user"] === buyer }.s("consignee"))
    }

    @Test
    fun memberGoodsListAndOrdersWithReceipt() {
        val buyer = login("13920000021")
        val tab = memberTab()
        // The member tab lists 3 card goods. The first one starts `MemberProductActivity` with
        // `PRODUCT_ID` 1, and the start is read from the application's shadow. The benefits list
        // has 2 rows.
        waitFor("member goods") { tab.findViewById<RecyclerView>(R.id.rvMemberProduct)?.rows() == 3 }
        tab.findViewById<RecyclerView>(R.id.rvMemberProduct).row(0).performClick()
        assertEquals(1L, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getLongExtra(MemberProductActivity.PRODUCT_ID, 0))
        assertEquals(2, tab.findViewById<RecyclerView>(R.id.rvMemberInterest).rows())

        val id = paidMemberOrder(buyer)
        // A paid and shipped order shows the receive button. Confirming it in the popup sets
        // `order_status` to 2 in the store and hides the button.
        server.shipMemberOrder(id)
        val list = open(MemberOrderListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvMemberOrder)
        waitFor("order row") { rv.rows() == 1 }
        assertEquals("会员礼包", rv.row(0).text(R.id.tvMemberOrderName))
        rv.row(0).findViewById<View>(R.id.tvMemberOrderReceive).performClick()
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        waitFor("received") { store.memberOrders.first { it["id"] == id }["order_status"] == 2 }
        waitFor("receive hidden") { rv.row(0).findViewById<View>(R.id.tvMemberOrderReceive).visibility != View.VISIBLE }

        rv.row(0).performClick()
        // The detail page shows the consignee, the `member_send` status, three info rows and the
        // tracking line, which carries "SF" plus the order id.
        val detail = open(MemberOrderDetailActivity::class.java, list.next(MemberOrderDetailActivity::class.java)!!)
        waitFor("detail") { detail.text(R.id.tvOrderDetailConsignee) == "张三" }
        assertEquals(detail.getString(R.string.member_send), detail.text(R.id.tvOrderDetailStatus))
        assertEquals(3, detail.findViewById<RecyclerView>(R.id.rvOrderDetailInfo).rows())
        waitFor("tracking shown") { detail.text(R.id.tvOrderDetailShipping) == "商家已发货，顺丰速运 SF$id" }
        detail.click(R.id.btnShipping)
        val shipping = open(OrderShippingActivity::class.java, detail.next(OrderShippingActivity::class.java)!!)
        waitFor("carrier line") { shipping.findViewById<RecyclerView>(R.id.rvOrderShipping).row(0).text(R.id.tvShippingName) == "配送快递:顺丰速运" }
    }

    @Test
    fun rebatesAndIncome() {
        val inviter = login("13920000032")
        // Two friends pay for cards with the inviter's code. `money` sets the inviter's
        // withdrawable balance separately from these rebates.
        for (friend in listOf("13920000031", "13920000033")) paidMemberOrder(store.login(friend), inviter.s("invite_code"))
        inviter["money"] = "12.50"

        val rebate = open(MemberRebateActivity::class.java)
        // Each paid card makes one rebate row for the inviter, still shown as not paid out.
        waitFor("rebate rows") { rebate.findViewById<RecyclerView>(R.id.rvCollection)?.rows() == 2 }
        val row = rebate.findViewById<RecyclerView>(R.id.rvCollection).row(0)
        assertEquals("邀请开卡返利", row.text(R.id.tvRebateType))
        assertEquals(rebate.getString(R.string.member_not_rebate), row.text(R.id.tvRebateStatus))

        val income = open(MemberIncomeActivity::class.java)
        val rows = income.findViewById<RecyclerView>(R.id.rvIncome)
        waitFor("four periods") { rows.rows() == 4 }
        assertEquals(income.getString(R.string.income_today), rows.row(0).text(R.id.tvIncomeType))
        // two cards of 99.00 today, a tenth each, not credited yet
        assertEquals(listOf("2", "19.80", "0.00"), listOf(R.id.tvIncomeCount, R.id.tvIncomeAnticipated, R.id.tvIncomeBalance).map { rows.row(0).text(it) })
        // The income list has four periods. Today (row 0) shows 2 cards and 99.00 / 10 × 2 = 19.80
        // expected, with 0.00 credited. Row 2 covers the same two cards; row 1 has none.
        assertEquals(listOf("2", "19.80"), listOf(R.id.tvIncomeCount, R.id.tvIncomeAnticipated).map { rows.row(2).text(it) })
        assertEquals("0", rows.row(1).text(R.id.tvIncomeCount))

        val total = open(TotalIncomeActivity::class.java)
        // The total page shows the balance of 12.50 as withdrawable and the 19.80 expected as both
        // total and not yet withdrawn, each run through `SpanUtil.setMoneySymbol`.
        waitFor("totals") { total.text(R.id.tvIncomeCanWithdraw) == SpanUtil.setMoneySymbol("12.50").toString() }
        assertEquals(SpanUtil.setMoneySymbol("19.80").toString(), total.text(R.id.tvTotalIncome))
        assertEquals(SpanUtil.setMoneySymbol("19.80").toString(), total.text(R.id.tvIncomeNotWithdraw))
    }

    @Test
    fun withdrawalBindsAlipayThenPaysOutAndIsListed() {
        val user = login("13920000041")
        user["money"] = "100.00"
        val withdraw = open(MemberWithdrawActivity::class.java)
        // The amount field's hint includes the balance, which shows the withdrawal config has
        // loaded.
        waitFor("config") { withdraw.findViewById<TextView>(R.id.etBalance).hint?.contains("100.00") == true }
        withdraw.click(R.id.tvBindingAliPay)
        val request = withdraw.next(BindAliPayActivity::class.java)!!
        // Binding Alipay happens in its own activity. Its result is passed back under the original
        // request, and the withdraw screen then shows the bound account.
        val bind = open(BindAliPayActivity::class.java, Intent(request))
        bind.type(R.id.etBindName, "张三")
        bind.type(R.id.etBindAccount, "zs@example.com")
        bind.click(R.id.btnBindConfirm)
        waitFor("bound") { bind.isFinishing }
        shadowOf(withdraw).receiveResult(request, Activity.RESULT_OK, shadowOf(bind).resultIntent)
        waitFor("account shown") { withdraw.text(R.id.tvBindingAliPay) == "zs@example.com" }

        // Withdrawing 40 of 100.00 after confirming in the popup leaves 60.00 and stores one
        // withdrawal of type "alipay".
        withdraw.type(R.id.etBalance, "40")
        withdraw.click(R.id.btnAddAddress)
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        waitFor("paid out") { store.withdrawals.any { it["user"] === user } }
        assertEquals("60.00", user.s("money"))
        assertEquals("alipay", store.withdrawals.first { it["user"] === user }.s("type"))

        // The list is started from the withdraw screen through
        // `MemberWithdrawListActivity.member`, and the intent it records is opened.
        MemberWithdrawListActivity.member(withdraw)
        val list = open(MemberWithdrawListActivity::class.java, withdraw.next(MemberWithdrawListActivity::class.java)!!)
        val rv = list.findViewById<RecyclerView>(R.id.rvList)
        waitFor("withdrawal listed") { rv.rows() == 1 }
    }

    @Test
    fun withdrawalRulesClampToBalanceRefuseBelowMinimumAndAboveMaximumAndAskToBindFirst() {
        val user = login("13920000051")
        user["money"] = "6000.00"
        val withdraw = open(MemberWithdrawActivity::class.java)
        waitFor("config") { withdraw.findViewById<TextView>(R.id.etBalance).hint?.contains("6000.00") == true }
        // The field clamps what is typed to the balance: 7000 becomes 6000.00. That is still above
        // the 5000 maximum, so submitting is refused with a toast.
        withdraw.type(R.id.etBalance, "7000")
        assertEquals("6000.00", withdraw.text(R.id.etBalance))
        withdraw.click(R.id.btnAddAddress)
        assertEquals(String.format(withdraw.getString(R.string.withdraw_too_large), "5000"), toast())
        // Typed amounts are cut, not rounded, to two decimals: 12.3456 becomes 12.34. That amount
        // is within limits, but with no account bound the user is asked to bind first.
        withdraw.type(R.id.etBalance, "12.3456")
        assertEquals("12.34", withdraw.text(R.id.etBalance))

        withdraw.click(R.id.btnAddAddress)
        assertEquals(withdraw.getString(R.string.bind_hint), toast())
        // 0.5 is below the minimum of 1, and an empty field is an invalid amount. No withdrawal is
        // stored for any of these cases.
        withdraw.type(R.id.etBalance, "0.5")
        withdraw.click(R.id.btnAddAddress)
        assertEquals(String.format(withdraw.getString(R.string.withdraw_too_small), "1"), toast())
        withdraw.type(R.id.etBalance, "")
        withdraw.click(R.id.btnAddAddress)
        assertEquals(withdraw.getString(R.string.money_invalid), toast())
        assertTrue(store.withdrawals.none { it["user"] === user })
    }

    @Test
    fun invitesListTheInvitedAndTheSharePosterShowsTheCode() {
        val inviter = login("13920000062")
        // 0061 is invited with no card, and 0063 is invited and has paid for one. The app token is
        // switched to the inviter so the invite list is fetched for that user.
        store.login("13920000061")["inviter"] = inviter["id"]
        paidMemberOrder(store.login("13920000063").also { it["inviter"] = inviter["id"] })
        AccountManager.saveToken(inviter.s("token"))
        val invites = open(MemberInviteActivity::class.java)
        waitFor("invited users") { invites.findViewById<RecyclerView>(R.id.rvCollection)?.rows() == 2 }
        assertEquals("用户0061", invites.findViewById<RecyclerView>(R.id.rvCollection).row(0).text(R.id.tvMemberInvite))
        store.login("13920000064")["inviter"] = inviter["id"]
        (invites.supportFragmentManager.fragments.first { it is MemberInviteFragment && it.isVisible } as MemberInviteFragment).initData()   // what pull-to-refresh calls
        waitFor("refreshed from the first page") { invites.findViewById<RecyclerView>(R.id.rvCollection).rows() == 3 }
        val opened = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // With argument 1, the invite fragment lists only invited users holding a card, so only
        // 0063 appears.
        opened.supportFragmentManager.beginTransaction().add(android.R.id.content, MemberInviteFragment.newInstance(1)).commitNow()
        waitFor("only the one with a card") { opened.findViewById<RecyclerView>(R.id.rvCollection).rows() == 1 }
        assertEquals("用户0063", opened.findViewById<RecyclerView>(R.id.rvCollection).row(0).text(R.id.tvMemberInvite))

        val share = open(MemberShareActivity::class.java)
        // The share poster's title is the logged-in account's nickname.
        assertEquals(AccountManager.nickname, share.text(R.id.tvProductTitle))
    }

    @Test
    fun theInvitePopupAsksForACodeUnlessNoInviterIsChosen() {
        login("13920000071")
        // Confirming with no code only shows a toast and opens no pay page. An unknown code is
        // refused with the server's message.
        val product = open(MemberProductActivity::class.java, Intent().putExtra(MemberProductActivity.PRODUCT_ID, 4L))
        waitFor("goods shown") { product.text(R.id.tvMemberName).isNotEmpty() }
        product.click(R.id.tvMemberSubmit)
        popupContent().findViewById<View>(R.id.btnBuyNow).performClick()
        val invite = popupContent()
        invite.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(product.getString(R.string.input_invite_id), toast())
        assertEquals(null, product.next(MemberPayActivity::class.java))
        invite.findViewById<TextView>(R.id.editTxt).text = "NOSUCH"
        invite.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor("code refused") { toast() == "邀请码不存在" }
        assertEquals(null, product.next(MemberPayActivity::class.java))
        // Choosing "no inviter" lets confirm through without a code, and the pay page gets an
        // empty `invited` extra.
        invite.findViewById<View>(R.id.tvHasNotInvite).performClick()
        invite.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("", product.next(MemberPayActivity::class.java)!!.getStringExtra("invited"))
    }
}
