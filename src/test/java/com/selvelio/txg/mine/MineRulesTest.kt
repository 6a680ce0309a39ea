/*
 * Robolectric tests for the behaviours the personal screens depend on but that a single flow does
 * not show. These cover when the Mine tab reloads the profile, what an unknown token triggers,
 * which payout account can be chosen, and deleting with nothing checked. Where a test asserts that
 * something did not happen, it uses `settle` to give asynchronous work a fixed chance to run
 * first. Conditions that must become true use `waitFor`.
 */
package com.selvelio.txg.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.lib.base.UserInfoChangeEvent
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.stub.server.j
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.home.ui.BackTabEvent
import com.selvelio.txg.module.mine.ui.BalanceOperationActivity
import com.selvelio.txg.module.mine.ui.MineFragment
import com.selvelio.txg.module.mine.ui.VisitLogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The rules the personal screens rest on.
 */
@RunWith(RobolectricTestRunner::class)
class MineRulesTest : StandInTest() {

    /**
     * Ten rounds of draining the main looper with 30 ms pauses give background requests about 300
     * ms to post back. This is used where a test asserts that something did not change, which a
     * wait-until condition cannot express.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }

    @Test
    fun aProfileChangeReachesTheMineTabOnlyWhenItShowsAgain() {
        val user = login("13920000001")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val name = fragment.requireView().findViewById<TextView>(R.id.tvMineName)
        waitFor("name shown") { name.text.toString() == user.s("nickname") }

        user["nickname"] = "改过的名字"
        // Posting the change event while the tab is visible must not reload the name, so after
        // settling the label still shows the initial nickname literal.
        RxBus.post(UserInfoChangeEvent())
        settle()
        assertEquals("no reload while the tab is showing", "用户0001", name.text.toString())

        // Hiding and then showing the fragment, each committed at once, is what triggers the
        // reload of the changed nickname.
        activity.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        waitFor("reloaded when shown again") { name.text.toString() == "改过的名字" }
    }

    @Test
    fun anUnknownTokenOnTheMineTabSendsTheAppBackATab() {
        // The saved token "expired" is unknown to `store`, so the tab's user request is refused.
        AccountManager.saveToken("expired")
        var back = false
        // The subscription is made before the fragment is added so the event cannot be missed. It
        // is disposed at the end so it does not outlive this test.
        val subscription = RxBus.toObservable(BackTabEvent::class.java).subscribe { back = true }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        waitFor("back to the previous tab") { back }
        subscription.dispose()
    }

    @Test
    fun withdrawingCannotPickAnUnboundAccount() {
        login("13920000002")
        // Type 1 opens withdraw mode. This user has no AliPay account bound, so the tap below is
        // expected to leave WeChat selected and the AliPay mark hidden.
        val activity = Robolectric.buildActivity(BalanceOperationActivity::class.java,
            Intent(app, BalanceOperationActivity::class.java).putExtra("type", 1)).setup().get()
        // The tap is only meaningful once the config response has arrived and the screen knows no
        // account is bound.
        waitFor("config loaded") { activity.viewModel.withdrawConfigLiveData.value?.response != null }
        activity.findViewById<View>(R.id.viewAliPay).performClick()
        assertFalse(activity.findViewById<View>(R.id.viewAliPay).isSelected)
        assertTrue(activity.findViewById<View>(R.id.viewWxPay).isSelected)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivAliPay).visibility)
    }

    @Test
    fun deletingVisitsNeedsAChoice() {
        val user = login("13920000003")
        store.visits += j("id" to store.id(), "user" to user, "goods_id" to 1L)
        val activity = Robolectric.buildActivity(VisitLogActivity::class.java, Intent(app, VisitLogActivity::class.java)).setup().get()
        waitFor("visit listed") { (activity.findViewById<RecyclerView>(R.id.rvVisitLog).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        activity.findViewById<TitleBar>(R.id.titleVisitLog).getChildAt(2).performClick()
        // Delete is tapped in edit mode without checking anything, so only the toast is expected.
        activity.findViewById<View>(R.id.tvVisitLogDelete).performClick()
        assertEquals("请选择要删除的记录", ShadowToast.getTextOfLatestToast())
        // Settling gives any wrongly sent delete time to reach `store` before the count is
        // checked.
        settle()
        assertEquals(1, store.visits.count { it["user"] === user })
    }
}
