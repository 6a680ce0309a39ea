/*
 * Drives the start and account screens under Robolectric against the stub server: splash, guide,
 * boot ad, login by code, login through WeChat with mobile binding, and the user agreement. Tests
 * read the codes the server sent from server.store.smsCodes, type them in, and check both the
 * screen's page index and the token AccountManager holds. Screens that answer through activity
 * results are opened with the intent the caller started, and their result is fed back into the
 * caller by receiveResult, so each half is checked as in the app.
 */
package com.selvelio.txg.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.stub.server.list
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.login.ui.AGREE
import com.selvelio.txg.module.login.ui.BindMobileActivity
import com.selvelio.txg.module.login.ui.GuideActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.login.ui.LoginActivity.Index
import com.selvelio.txg.module.login.ui.SplashActivity
import com.selvelio.txg.module.login.ui.UserAgreementActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The start and account jobs, each started as the app starts them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : StandInTest() {

    /** The login page's view model asks for a code (the page itself offers WeChat only); the captcha page opens. */
    private fun loginWithCode(mobile: String): LoginActivity {
        // Opens a fresh login screen each call, so the refusal test can finish its first one and
        // start over.
        val login = open(LoginActivity::class.java)
        login.viewModel.sendCode(mobile)
        // Waits for both the page index and the captcha field, so typing cannot start before the
        // page is built.
        waitFor("captcha page") { login.viewModel.pageIndexLiveData.value == Index.CAPTCHA && login.findViewById<View>(R.id.etCaptcha) != null }
        return login
    }

    @Test
    fun firstRunShowsTheGuideThenLogin() {
        // The test runs on the app's own Application class.
        assertTrue(app is CustomApplication)
        val splash = open(SplashActivity::class.java)
        // The first run shows the guide, and starting the splash clears the first-run flag.
        assertTrue(started(splash, GuideActivity::class.java) != null)
        assertFalse(ConfigManager.getIsFirstRun())

        val guide = open(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager2>(R.id.vpGuide)
        waitFor("guide pages") { pager.adapter != null }
        // One guide page per seed entry.
        assertEquals(server.store.seed.list("guide").size, pager.adapter!!.itemCount)
        guide.click(R.id.tvGuideNext)
        guide.click(R.id.tvGuideNext)
        waitFor("third page") { pager.currentItem == 2 }
        guide.click(R.id.tvGuideNext)
        // The Next click on the third page starts login and closes the guide.
        assertTrue(started(guide, LoginActivity::class.java) != null)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun aGuideOfTwoPagesAlsoEndsAtLogin() {
        val guidePages = server.store.seed["guide"]
        // Only the first two seed pages are kept, then the full list is put back in finally.
        server.store.seed["guide"] = server.store.seed.list("guide").take(2)
        try {
            val guide = open(GuideActivity::class.java)
            val pager = guide.findViewById<ViewPager2>(R.id.vpGuide)
            waitFor("guide pages") { pager.adapter != null }
            assertEquals(2, pager.adapter!!.itemCount)
            guide.click(R.id.tvGuideNext)
            waitFor("second page") { pager.currentItem == 1 }
            guide.click(R.id.tvGuideNext)
            assertTrue(started(guide, LoginActivity::class.java) != null)
        } finally {
            server.store.seed["guide"] = guidePages
        }
    }

    @Test
    fun storedTokenShowsTheBootAdWithCountdownAndSkipsToMain() {
        // With first run off and a stored token, the splash skips the guide and shows the boot ad.
        ConfigManager.saveFirstRun(false)
        AccountManager.saveToken(server.store.login("13800000002").s("token"))
        val splash = open(SplashActivity::class.java)
        val skip = splash.findViewById<TextView>(R.id.tvSkip)
        // The skip text shows a countdown in seconds.
        waitFor("ad countdown") { skip.visibility == View.VISIBLE && skip.text.contains("秒") }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ivSkip).visibility)
        skip.performClick()
        assertTrue(started(splash, MainActivity::class.java) != null)
    }

    @Test
    fun mobileAndCodeLoginBindsTheInviterStoresTheTokenAndOpensMain() {
        val mobile = "13900000011"
        val login = loginWithCode(mobile)
        // An unknown mobile makes the confirm button read as register.
        assertEquals(login.getString(R.string.register), login.findViewById<TextView>(R.id.btnConfirm).text.toString())
        // The code the server sent to this mobile.
        login.type(R.id.etCaptcha, server.store.smsCodes[mobile]!!)
        login.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
        login.click(R.id.btnConfirm)
        waitFor("invite page") { login.findViewById<View>(R.id.etInviteCode) != null }
        val user = server.store.users.first { it.s("mobile") == mobile }
        // The token is stored as soon as the code is accepted, before the invite step.
        assertEquals(user.s("token"), AccountManager.token)

        login.type(R.id.etInviteCode, "TXG001")
        login.click(R.id.btnConfirm)
        waitFor("register success page") { login.viewModel.pageIndexLiveData.value == Index.REGISTER && login.findViewById<View>(R.id.etInviteCode) == null }
        // The invite code ties the new user to inviter 1.
        assertEquals(1L, user["inviter"])
        login.click(R.id.btnConfirm)
        assertTrue(started(login, MainActivity::class.java) != null)
        assertTrue(login.isFinishing)
    }

    @Test
    fun weChatAnswerReachesBindMobileWhichStoresTheTokenAndOpensMain() {
        val login = open(LoginActivity::class.java)
        login.findViewById<CheckBox>(R.id.checkboxCheckAgreement).isChecked = true
        // The agreement is ticked first, so the click gets as far as the WeChat SDK.
        login.click(R.id.tv_login_wx)
        // no WeChat app here: the SDK says so
        assertEquals(login.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast())

        val callback = open(WXEntryActivity::class.java)
        // Feeds the callback a successful auth answer, errCode 0 with a code.
        callback.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-auth-1" })
        assertTrue(callback.isFinishing)
        waitFor("bind mobile opened") { shadowOf(login).peekNextStartedActivity() != null }
        val bindIntent = started(login, BindMobileActivity::class.java)!!
        // The WeChat answer alone stores no token; binding a mobile must come first.
        assertEquals("", AccountManager.token)

        val mobile = "13900000022"
        val bind = open(BindMobileActivity::class.java, Intent(bindIntent))
        bind.type(R.id.etAccount, mobile)
        bind.click(R.id.btnSendCode)
        waitFor("code page") { bind.findViewById<View>(R.id.etCaptcha)?.isShown == true }
        bind.type(R.id.etCaptcha, server.store.smsCodes[mobile]!!)
        bind.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
        // Code and agreement, as on the login page, complete the binding.
        bind.click(R.id.btnConfirm)
        waitFor("bound") { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        val user = server.store.users.first { it.s("mobile") == mobile }
        // The WeChat code is saved on the user bound to this mobile.
        assertEquals("wx-auth-1", user.s("wechat_code"))
        // the welfare picture the home page shows next
        assertEquals(server.baseUrl + "img/novice-welfare.png", SPUtil.getInstance().getString(BindMobileActivity.NOVICE_WELFARE))
        assertEquals(user.s("token"), AccountManager.token)

        // Returning RESULT_OK to the login page makes it open main.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null)
        assertTrue(started(login, MainActivity::class.java) != null)
    }

    @Test
    fun agreementScreenReturnsAgreeAndTicksTheCaptchaBox() {
        val login = loginWithCode("13800000001")
        val box = login.findViewById<CheckBox>(R.id.cbLogin)
        // The agreement box starts unticked on the captcha page.
        assertFalse(box.isChecked)
        login.click(R.id.tvAgreement)
        val request = started(login, UserAgreementActivity::class.java)!!

        val agreement = open(UserAgreementActivity::class.java, Intent(request))
        waitFor("agreement text") { agreement.findViewById<TextView>(R.id.tvAgreement).text.isNotEmpty() }
        agreement.click(R.id.btnConfirm)
        assertTrue(agreement.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).resultCode)
        val result = shadowOf(agreement).resultIntent
        // Confirming returns RESULT_OK with AGREE set to true.
        assertTrue(result.getBooleanExtra(AGREE, false))

        shadowOf(login).receiveResult(request, Activity.RESULT_OK, result)
        // The returned result alone ticks the login page's box.
        assertTrue(box.isChecked)
    }

    @Test
    fun emptyMobileUncheckedAgreementAndWrongCodeAreRefused() {
        val login = open(LoginActivity::class.java)
        // An empty mobile is refused before any request, and the page stays on LOGIN.
        login.viewModel.sendCode("")
        assertEquals(login.getString(R.string.wrong_mobile), ShadowToast.getTextOfLatestToast())
        assertEquals(Index.LOGIN, login.viewModel.pageIndexLiveData.value)
        // WeChat login waits for the agreement too
        login.click(R.id.tv_login_wx)
        // WeChat login also waits for the agreement box.
        assertEquals("请勾选同意用户服务协议和隐私政策", ShadowToast.getTextOfLatestToast())
        login.finish()

        val mobile = "13800000001"
        val captcha = loginWithCode(mobile)
        val right = server.store.smsCodes[mobile]!!
        // Picks "4321" when the right code is "1234" and "1234" otherwise, so the typed code never
        // matches.
        captcha.type(R.id.etCaptcha, if (right == "1234") "4321" else "1234")
        captcha.click(R.id.btnConfirm)
        // The agreement is checked before the code, so this first confirm is refused for the
        // unticked box.
        assertEquals(captcha.getString(R.string.please_agree_agreement), ShadowToast.getTextOfLatestToast())
        captcha.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
        captcha.click(R.id.btnConfirm)
        // With the box ticked, the server refuses the code and its message is shown.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "验证码不正确" }
        assertEquals("", AccountManager.token)
        assertEquals(Index.CAPTCHA, captcha.viewModel.pageIndexLiveData.value)
        assertNull(started(captcha, MainActivity::class.java))
        // The wrong attempt leaves the code the server stored unchanged.
        assertEquals(right, server.store.smsCodes[mobile])
    }
}
