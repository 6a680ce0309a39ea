/*
 * Checks that payments report as unpaid when no payment app can finish them. WeChat outcomes
 * arrive as PayResult events on RxBus, and Alipay outcomes arrive through the caller's callbacks.
 * Rx work runs inline during each test, so results exist before the assertions, and @After undoes
 * the scheduler change.
 */
package com.selvelio.txg.utils

import android.app.Activity
import android.app.Application
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Neither payment app exists here, and every answer other than success must reach the caller as unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentTest {

    private val results = mutableListOf<PayResult>()
    private val subscription = RxBus.toObservable(PayResult::class.java).subscribe { results.add(it) }

    @Before
    fun runRxInline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        subscription.dispose()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun weChatPayWithoutWeChatIsUnpaidAtItsRow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PayUtils.wxPay(activity, WXPayEntity(appId = "wx0", prepayId = "p1"), 5)
        // Exactly one unpaid result arrives, and it carries the row position 5 that was given to
        // wxPay.
        assertEquals(1, results.size)
        assertEquals(false, results[0].paySuccess)
        assertEquals(5, results[0].uiPosition)
    }

    @Test
    fun cancelledWeChatAnswerIsUnpaidAtItsRow() {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // The extData string "3" comes back as row 3 in the result, and the activity closes itself
        // after answering.
        activity.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; extData = "3" })
        assertEquals(listOf(PayResult(false, "取消支付", 3)), results)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun alipayAnswerOtherThanSuccessCallsFailed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var paid = false
        var failure: String? = null
        PayUtils.aliPay(activity, "out_trade_no=1&total_amount=0.01", { paid = true }, { failure = it })
        assertEquals(false, paid)
        // The failure!! call also fails the test if the failure callback has not run by the time
        // aliPay returns.
        assertTrue(failure!!.isNotEmpty())
    }
}
