/*
 * Robolectric tests that drive the personal-area screens the way a user does and check both the
 * views and the records in `store`. Each test logs in with its own mobile number, so records
 * seeded into `store` belong to that user alone. The test then opens an activity or hosts a
 * fragment with `host`, taps views, and reads back the views, popups, dialogs, toasts, started
 * intents and the `store` lists the screens write to. Loading and saving run asynchronously, so
 * each check that depends on them sits inside a `waitFor` condition. `next` consumes the started
 * intents newest first, so the order of `next()` calls must match the reverse of the start order.
 */
package com.selvelio.txg.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.stub.server.StubServer
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.home.ui.WelfareActivity
import com.selvelio.txg.module.login.ui.BindMobileActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.mine.entity.NotificationEntity
import com.selvelio.txg.module.mine.ui.AboutUsActivity
import com.selvelio.txg.module.mine.ui.AfterSaleActivity
import com.selvelio.txg.module.order.ui.OrderRefundDetailActivity
import com.selvelio.txg.module.mine.ui.AccountSafeActivity
import com.selvelio.txg.module.mine.ui.BalanceOperationActivity
import com.selvelio.txg.module.mine.ui.BindAliPayActivity
import com.selvelio.txg.module.mine.ui.CollectionActivity
import com.selvelio.txg.module.mine.ui.CollectionGoodsFragment
import com.selvelio.txg.module.mine.ui.CouponCenterFragment
import com.selvelio.txg.module.mine.ui.CouponListFragment
import com.selvelio.txg.module.mine.ui.EditUserInfoActivity
import com.selvelio.txg.module.mine.ui.FeedbackActivity
import com.selvelio.txg.module.mine.ui.GuideListActivity
import com.selvelio.txg.module.mine.ui.MineBalanceActivity
import com.selvelio.txg.module.mine.ui.MineFragment
import com.selvelio.txg.module.mine.ui.NotificationDetailActivity
import com.selvelio.txg.module.mine.ui.ProblemActivity
import com.selvelio.txg.module.mine.ui.PublishListActivity
import com.selvelio.txg.module.mine.ui.ReferrerActivity
import com.selvelio.txg.module.mine.ui.SettingActivity
import com.selvelio.txg.module.mine.ui.VisitLogActivity
import com.selvelio.txg.module.mine.vm.ArticleViewModel
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The personal screens, each opened as the app opens them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest : StandInTest() {

    /**
     * Sets up a bare FragmentActivity and adds the fragment into its content view with
     * `commitNow`, so `requireView()` works as soon as this returns. The host activity is not
     * returned; callers reach it through `fragment.requireActivity()` when checking the intents it
     * started.
     */
    private fun <T : Fragment> host(fragment: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Rows of data, leaving out the empty view and the load-more footer. */
    private fun RecyclerView.rows(): Int = (adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Removes and returns the most recently started intent, so two calls in a row read the last
     * two starts newest first. The return type is non-null, so the call throws when nothing was
     * started.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun mineTabShowsTheUserCardOrderBadgesAndOpensTheServices() {
        // The order seeded for this user has pay, order and shipping status all 0. That is why the
        // first order entry is expected to carry the badge "1" while the second entry shows no
        // badge.
        val user = login("13910000001")
        store.orders += j("id" to store.id(), "user" to user, "pay_status" to 0, "order_status" to 0, "shipping_status" to 0)
        val fragment = host(MineFragment())
        val view = fragment.requireView()
        // The nickname check comes first because user data arrives asynchronously; the badge
        // checks below are only meaningful once the card has been filled.
        waitFor("user card shown") { view.findViewById<TextView>(R.id.tvMineName).text.toString() == user.s("nickname") }
        val orders = view.findViewById<RecyclerView>(R.id.rvMineOrder)
        // Four order entries are expected whatever the counts are; only the badges change with the
        // data.
        assertEquals(4, orders.rows())
        assertEquals("1", orders.row(0).findViewById<TextView>(R.id.tvMineOrderBadge).text.toString())
        assertEquals(View.GONE, orders.row(1).findViewById<View>(R.id.tvMineOrderBadge).visibility)

        val services = view.findViewById<RecyclerView>(R.id.rvMineService)
        // The service entries are addressed by position: index 2 must start ProblemActivity and
        // index 3 FeedbackActivity, so reordering the service list breaks these checks.
        services.row(2).performClick()
        assertEquals(ProblemActivity::class.java.name, fragment.requireActivity().next().component?.className)
        services.row(3).performClick()
        assertEquals(FeedbackActivity::class.java.name, fragment.requireActivity().next().component?.className)
        view.findViewById<View>(R.id.ivMineHeader).performClick()
        assertEquals(EditUserInfoActivity::class.java.name, fragment.requireActivity().next().component?.className)
    }

    @Test
    fun invitePopupBindsTheCodeThenOpensTheReferrer() {
        // The first record in `store.users` supplies the invite code to type and the nickname and
        // code that the referrer screen must show at the end.
        val inviter = store.users.first()
        login("13910000002")
        val fragment = host(MineFragment())
        // `getReferrer` is only called after `userInfo` is set, so the popup is raised from a
        // loaded user.
        waitFor("user loaded") { fragment.viewModel.userInfo != null }
        fragment.viewModel.getReferrer()
        // The popup counts as shown once the application's latest popup window holds an `etInvite`
        // field. This is read afresh on each poll because the popup is created asynchronously.
        waitFor("invite popup shown") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.etInvite) != null }
        popupContent().findViewById<EditText>(R.id.etInvite).setText(inviter.s("invite_code"))
        popupContent().findViewById<View>(R.id.tvConfirm).performClick()
        // This peeks without consuming, so the `next()` call below still finds the intent.
        waitFor("referrer opened") { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        val next = fragment.requireActivity().next()
        assertEquals(ReferrerActivity::class.java.name, next.component?.className)
        // The started intent is passed to `open` so the referrer screen gets the same extras the
        // app gave it.
        val referrer = open(ReferrerActivity::class.java, next)
        assertEquals(inviter.s("nickname"), referrer.text(R.id.tvNickname))
        assertEquals("邀请码:${inviter.s("invite_code")}", referrer.text(R.id.tvInviteCode))
    }

    @Test
    fun editProfileChangesNicknameGenderAndAvatarOnTheServer() {
        val user = login("13910000003")
        val activity = open(EditUserInfoActivity::class.java)
        waitFor("profile shown") { activity.text(R.id.tvUserNickname) == user.s("nickname") }

        activity.findViewById<View>(R.id.tvUserNickname).performClick()
        // `popupContent()` is called again for each view because each tap here raises a new popup.
        popupContent().findViewById<EditText>(R.id.etMemberNickname).setText("新名字")
        popupContent().findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        // Both the server record and the label must change. This proves the save went through
        // `store` and the screen was refreshed, not only edited locally.
        waitFor("nickname saved") { user.s("nickname") == "新名字" && activity.text(R.id.tvUserNickname) == "新名字" }
        // The nickname must also reach `AccountManager`, which other screens read without asking
        // the server.
        assertEquals("新名字", AccountManager.nickname)

        activity.findViewById<View>(R.id.tvUserGender).performClick()
        popupContent().findViewById<View>(R.id.tvMan).performClick()
        waitFor("gender saved") { user.s("gender") == "男" && activity.text(R.id.tvUserGender) == "男" }
        // A second instance of the same screen must show the gender. This proves the value is read
        // back from the server and not only held by the first instance.
        val again = open(EditUserInfoActivity::class.java)
        waitFor("gender shown back") { again.text(R.id.tvUserGender) == "男" }

        // The temporary PNG gives the gallery result a real file path to upload.
        val picture = File.createTempFile("avatar", ".png").apply { writeBytes(StubServer.png("avatar")) }
        // The storage permission is granted before the tap, so the avatar click goes straight to
        // the gallery instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.ivUserAvatar).performClick()
        waitFor("gallery opened") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(activity).nextStartedActivityForResult
        // The gallery result is delivered as the picker's selection-path list holding the one temp
        // file. This is how the screen receives the chosen picture.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(picture.path)))
        // The avatar path must take the `/img/upload-` prefix, and `store.uploads` must not be
        // empty. Together these show the file was uploaded first and the returned path was then
        // saved on the profile.
        waitFor("avatar uploaded and saved") { user.s("avatar").startsWith("/img/upload-") }
        assertTrue(store.uploads.isNotEmpty())
    }

    @Test
    fun accountSafetyShowsTheMobileAndReloadsAfterChangingIt() {
        val user = login("13910000004")
        val activity = open(AccountSafeActivity::class.java)
        waitFor("mobile shown") { activity.text(R.id.tvSettingMobile) == "13910000004" }
        activity.findViewById<View>(R.id.tvSettingMobile).performClick()
        // The mobile field starts BindMobileActivity for a result. The screen's reload is
        // triggered by that result arriving, not by the other screen.
        val change = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BindMobileActivity::class.java.name, change.intent.component?.className)
        user["mobile"] = "13910000044"   // what the SMS-code change on BindMobileActivity leaves on the server
        shadowOf(activity).receiveResult(change.intent, Activity.RESULT_OK, Intent())
        waitFor("new mobile shown") { activity.text(R.id.tvSettingMobile) == "13910000044" }
    }

    @Test
    fun settingsOpenAboutUsAndGuidesAndLogOutBackToLogin() {
        val user = login("13910000005")
        val activity = open(SettingActivity::class.java)
        activity.findViewById<View>(R.id.tvSettingAccount).performClick()
        assertEquals(AccountSafeActivity::class.java.name, activity.next().component?.className)
        activity.findViewById<View>(R.id.tvSettingGuide).performClick()
        // The guide list is opened with the very intent the settings screen started, so any extras
        // it set are kept.
        val guides = open(GuideListActivity::class.java, activity.next())
        waitFor("guides listed") { guides.findViewById<RecyclerView>(R.id.rvHelp).rows() == 2 }
        assertEquals("如何挑选好苹果", guides.findViewById<RecyclerView>(R.id.rvHelp).row(0).findViewById<TextView>(R.id.tvHelpTitle).text.toString())
        guides.findViewById<RecyclerView>(R.id.rvHelp).row(0).performClick()
        val guide = guides.next()
        assertEquals(WelfareActivity::class.java.name, guide.component?.className)
        assertEquals("如何挑选好苹果", guide.getStringExtra("title"))
        // The id extra must equal the stored guide article's id; 0 is only the default for an
        // absent extra, so a missing extra fails this check.
        assertEquals(store.article("guide").l("id"), guide.getLongExtra("id", 0))
        activity.findViewById<View>(R.id.tvSettingAbout).performClick()
        assertEquals(AboutUsActivity::class.java.name, activity.next().component?.className)

        activity.findViewById<View>(R.id.tvSettingLogout).performClick()
        // Logout counts as done when the saved token is empty.
        waitFor("logged out") { AccountManager.token.isEmpty() }
        // `===` checks identity: no token in `store.tokens` may still point at this user record,
        // so the server-side session is gone too.
        assertTrue(store.tokens.values.none { it === user })
        assertEquals(LoginActivity::class.java.name, activity.next().component?.className)   // latest first
        // Logout starts two activities. MainActivity, carrying the LOGOUT flag, was started before
        // LoginActivity, so it comes out of the queue second.
        val home = activity.next()
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra(MainActivity.LOGOUT, false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun balanceLogPagesByTwentyAndLoadsMore() {
        val user = login("13910000006")
        // The balance is stored as a string with two decimals, and the header is expected to
        // contain it as written.
        user["money"] = "88.00"
        // Twenty-five withdrawals of 1.00 are seeded. The day digit is `it % 9 + 1`, so it stays
        // between 1 and 9; for example, index 10 gives day 2.
        repeat(25) { store.withdrawals += j("user" to user, "money" to "1.00", "type" to "alipay", "createtime" to "2024-01-0${it % 9 + 1}", "status_text" to "审核中") }
        val activity = open(MineBalanceActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvBalance)
        // At least 20 rows means the first page has arrived. Checking `>= 20` and not `== 20`
        // tolerates a footer or early append without failing.
        waitFor("first page") { list.rows() >= 20 && activity.text(R.id.tvBalanceAmount).contains("88.00") }
        // A withdrawal of 1.00 is listed with a minus sign.
        assertEquals("-1.00", list.row(0).findViewById<TextView>(R.id.tvBalanceMoney).text.toString())
        (list.adapter as com.selvelio.txg.module.mine.adapter.BalanceAdapter).loadMoreModule.loadMoreToLoading()
        waitFor("second page appended") { (list.adapter as com.selvelio.txg.module.mine.adapter.BalanceAdapter).data.size == 25 }
    }

    @Test
    fun rechargeOffersTheAmountsAndStaysUnpaid() {
        val user = login("13910000007")
        // Type 0 opens the screen in recharge mode; the withdraw tests pass type 1.
        val activity = open(BalanceOperationActivity::class.java, Intent().putExtra("type", 0))
        val amounts = activity.findViewById<RecyclerView>(R.id.tvRechargeAmount)
        waitFor("amounts listed") { amounts.rows() == 3 }
        amounts.row(1).performClick()
        activity.findViewById<View>(R.id.btnBalanceConfirm).performClick()
        // WeChat is not installed under Robolectric, so paying stops at this toast.
        waitFor("wechat not paid") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.wechat_not_install) }
        // A fresh user's money reads "0.00" and must stay so, because no payment completed.
        assertEquals("0.00", user.s("money"))
    }

    @Test
    fun bindAliPayThenWithdrawToIt() {
        val user = login("13910000008")
        user["money"] = "50.00"
        val bind = open(BindAliPayActivity::class.java)
        bind.findViewById<EditText>(R.id.etBindName).setText("林")
        // The bound account is checked in two places: saved on the user record, and returned to
        // the caller as the `data` extra of the result intent.
        bind.findViewById<EditText>(R.id.etBindAccount).setText("lin@pay.example")
        bind.findViewById<View>(R.id.btnBindConfirm).performClick()
        waitFor("bound") { bind.isFinishing }
        assertEquals("lin@pay.example", user.s("alipay_account"))
        assertEquals("lin@pay.example", shadowOf(bind).resultIntent.getStringExtra("data"))

        val activity = open(BalanceOperationActivity::class.java, Intent().putExtra("type", 1))
        // The AliPay mark appears only once the withdraw config shows a bound account;
        // `viewAliPay` is tapped only after that.
        waitFor("bound account offered") { activity.findViewById<View>(R.id.ivAliPay).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.viewAliPay).performClick()
        assertTrue(activity.findViewById<View>(R.id.viewAliPay).isSelected)
        // The `!!` chain assumes the config LiveData already holds a response; the wait on the
        // AliPay mark above is what lets it load first.
        val config = activity.viewModel.withdrawConfigLiveData.value!!.response!!.data!!
        // Withdrawing 20 from 50.00 must leave 30.00 in the header, and a withdrawal record must
        // exist for this user.
        activity.viewModel.withdraw("20", "alipay", config.withdrawToken)
        waitFor("withdrawn") { store.withdrawals.any { it["user"] === user } && activity.text(R.id.tvBalanceAmount).contains("30.00") }

        // Raising the balance to 6000.00 makes sure the amount check below fails on the
        // per-withdraw maximum rather than on the balance.
        user["money"] = "6000.00"
        // The token the screen holds must match the user's current `withdraw_token` before the
        // next withdraw is sent. This shows the screen reloaded its config after the first
        // withdraw.
        waitFor("config reloaded") { activity.viewModel.withdrawConfigLiveData.value?.response?.data?.withdrawToken == user.s("withdraw_token") }
        activity.viewModel.withdraw("5000.01", "alipay", user.s("withdraw_token"))
        // The expected toast quotes `maxWithdrawAmount` from the first config, so the refused
        // amount 5000.01 must be above that announced limit.
        waitFor("above the announced maximum refused") { ShadowToast.getTextOfLatestToast() == "单笔最多提现${config.maxWithdrawAmount}元" }
        // Still exactly one withdrawal for this user, so the refused request left no record.
        assertEquals(1, store.withdrawals.count { it["user"] === user })
    }

    @Test
    fun couponCenterTakesACouponThatThenShowsWithItsQrCode() {
        val user = login("13910000009")
        val center = host(CouponCenterFragment.newInstance(CouponCenterFragment.TYPE_ALL))
        val list = center.requireView().findViewById<RecyclerView>(R.id.rvCollection)
        // `>= 2` only requires that the center lists some coupons; the test takes the first.
        waitFor("coupons listed") { list.rows() >= 2 }
        list.row(0).findViewById<View>(R.id.tvCouponGet).performClick()
        waitFor("coupon taken") { store.userCoupons.any { it["user"] === user } }
        // After taking, the same row must hide its get button once the list reflects the new
        // state.
        waitFor("get button hidden") { list.row(0).findViewById<View>(R.id.tvCouponGet).visibility == View.GONE }

        // The user's own coupon list, hosted in a second bare activity, must now hold exactly the
        // one coupon taken above.
        val mine = host(CouponListFragment.newInstance(0, 0, 0))
        val own = mine.requireView().findViewById<RecyclerView>(R.id.rvCollection)
        waitFor("own coupon listed") { own.rows() == 1 }
        own.row(0).performClick()
        // The coupon code is "TXG" followed by the user coupon id; for example, id 57 gives
        // "TXG57".
        val code = "TXG" + store.userCoupons.first { it["user"] === user }.l("id")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("优惠券号:$code", dialog.findViewById<TextView>(R.id.tvCouponCode).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ivCouponQR).visibility)
    }

    @Test
    fun collectionsListGoodsAndShopsAndCancelTheChecked() {
        val user = login("13910000010")
        // Type 2 marks goods collections (goods 1 and 2) and type 1 a shop collection (shop 1).
        // Cancelling must remove one goods entry and leave the shop entry.
        for (goods in listOf(1L, 2L)) store.collects += j("id" to store.id(), "user" to user, "type" to 2, "target" to goods)
        store.collects += j("id" to store.id(), "user" to user, "type" to 1, "target" to 1L)

        val activity = open(CollectionActivity::class.java)
        // CollectionActivity opens on the goods list, which must show the two goods.
        waitFor("collected goods listed") { activity.findViewById<RecyclerView>(R.id.rvCollection).rows() == 2 }

        val shops = host(CollectionGoodsFragment.newInstance(CollectionGoodsFragment.TYPE_SHOPS))
        val shopList = shops.requireView().findViewById<RecyclerView>(R.id.rvCollection)
        waitFor("shop listed") { shopList.rows() == 1 }
        // The shop row must show the name of shop 1 from `store`.
        assertEquals(store.shop(1).s("shop_name"), shopList.row(0).findViewById<TextView>(R.id.tvCollectionShopName).text.toString())

        val goods = host(CollectionGoodsFragment.newInstance(CollectionGoodsFragment.TYPE_GOODS))
        val goodsList = goods.requireView().findViewById<RecyclerView>(R.id.rvCollection)
        waitFor("goods listed") { goodsList.rows() == 2 }
        goods.toggleEditMode()
        assertTrue(goods.isEditMode())
        // In edit mode, tapping a row checks it instead of opening it, which `checkAny` then
        // confirms.
        goodsList.row(1).performClick()
        assertTrue(goods.getCheckStatus().checkAny)
        goods.cancelCollect()
        // The condition counts only this user's type 2 records, and also needs the list to shrink
        // to one row.
        waitFor("one goods left") { store.collects.count { it["user"] === user && it["type"] == 2 } == 1 && goodsList.rows() == 1 }
        // The shop collection must survive the goods cancellation.
        assertEquals(1, store.collects.count { it["user"] === user && it["type"] == 1 })
    }

    @Test
    fun visitLogListsThenDeletesAllChecked() {
        val user = login("13910000011")
        for (goods in listOf(1L, 3L)) store.visits += j("id" to store.id(), "user" to user, "goods_id" to goods)
        val activity = open(VisitLogActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvVisitLog)
        waitFor("visits listed") { list.rows() == 2 }
        list.row(0).performClick()
        // Tapping the first row must start the goods screen with `productId` 1, the first seeded
        // visit, so the list keeps the seeded order.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("productId", 0))

        activity.findViewById<TitleBar>(R.id.titleVisitLog).getChildAt(2).performClick()   // the title bar's right text
        // The bottom bar with select-all and delete appears only in edit mode.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llVisitLogBottom).visibility)
        activity.findViewById<View>(R.id.tvVisitLogAllCheck).performClick()
        activity.findViewById<View>(R.id.tvVisitLogDelete).performClick()
        waitFor("visits deleted") { store.visits.none { it["user"] === user } }
        // Both the store records and the adapter data must be emptied; the deletion is not only
        // server-side.
        waitFor("list emptied") { (list.adapter as com.selvelio.txg.module.mine.adapter.VisitLogAdapter).data.isEmpty() }
    }

    @Test
    fun feedbackIsSentAndConfirmed() {
        val user = login("13910000012")
        val activity = open(FeedbackActivity::class.java)
        activity.findViewById<EditText>(R.id.etFeedBackContent).setText("配送太慢")
        activity.findViewById<View>(R.id.tvFeedBackSubmit).performClick()
        waitFor("feedback stored") { store.feedback.any { it["user"] === user && it.s("content") == "配送太慢" } }
        // Any showing dialog counts as the confirmation.
        waitFor("confirmation shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun problemsListAndOpenTheirAnswer() {
        login("13910000013")
        val activity = open(ProblemActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerProblemContent)
        waitFor("problems listed") { list.rows() == 2 }
        // Answers start collapsed.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.tvAnswer).visibility)
        list.row(0).performClick()
        // Idling the main looper runs any queued UI work before the row is looked up again, in
        // case the expansion is posted rather than applied at once.
        shadowOf(Looper.getMainLooper()).idle()
        val answer = list.row(0).findViewById<TextView>(R.id.tvAnswer)
        assertEquals(View.VISIBLE, answer.visibility)
        assertTrue(answer.text.isNotEmpty())
    }

    @Test
    fun notificationDetailShowsTheNotice() {
        val activity = open(NotificationDetailActivity::class.java,
            Intent().putExtra("data", NotificationEntity(1, "上新啦", "新品到店", 0, 0, "2024-05-01")))
        assertEquals("上新啦", activity.text(R.id.tvNotificationDetailTitle))
        assertEquals("2024-05-01", activity.text(R.id.tvNotificationDetailDate))
        assertEquals("新品到店", activity.text(R.id.tvNotificationDetail))
    }

    @Test
    fun myArticlesListAndDelete() {
        val user = login("13910000014")
        val post = store.id()
        // The post belongs to the user through `user_id`, not a user record. `createtime` is a
        // long, and there are no images and no goods.
        store.posts += j("id" to post, "user_id" to user.l("id"), "content" to "今天的水果真甜", "createtime" to 1700000000L, "images" to listOf<String>(), "goods_id" to 0L)
        val activity = open(PublishListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvPublish)
        waitFor("article listed") { list.rows() == 1 }
        assertEquals("今天的水果真甜", list.row(0).findViewById<TextView>(R.id.tvPublishContent).text.toString())
        val viewModel = activity.viewModel
        // The second argument is the row position. It must come back unchanged as `uiPosition` in
        // the delete result, so the screen knows which row to drop.
        viewModel.deleteArticle(post, 0)
        waitFor("article deleted") { store.posts.none { it.l("id") == post } && viewModel.deleteArticleLiveData.value?.response?.uiPosition == 0 }
    }

    @Test
    fun afterSaleListsRefundsWithTheirStatusAndOpensTheDetail() {
        val user = login("13910000015")
        val order = store.id()
        store.orders += j("id" to order, "user" to user, "shop_id" to 1L, "goods" to listOf(j("goods_id" to 2L, "goods_name" to "橙子",
            "image" to "", "spec_key_name" to "", "goods_price" to "9.90", "goods_num" to 1)))
        // Status 5 on a refund must show as the finished-refund text.
        store.refunds += j("id" to store.id(), "user" to user, "order_id" to order, "goods_id" to 2L, "type" to 0, "status" to 5)
        val activity = open(AfterSaleActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvAfterSale)
        waitFor("refund listed") { list.rows() == 1 }
        val row = list.row(0)
        assertEquals(activity.getString(R.string.refund_refund_finish), row.findViewById<TextView>(R.id.tvAfterSaleStatus).text.toString())
        // The refund amount shown equals the one goods line's price of 9.90 at quantity 1.
        assertEquals("退款:¥9.90", row.findViewById<TextView>(R.id.tvAfterSaleRefundAmount).text.toString())
        row.performClick()
        // The detail is started for a result, so it is read from the for-result queue.
        assertEquals(OrderRefundDetailActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }
}
