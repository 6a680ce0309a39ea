/*
 * Runs the login flow as one activity that swaps fragments in a single container, steered by the
 * page index in the `LoginViewModel`. Observers on that index pick the title bar and fragment for
 * each page, and the HOME value leaves the activity. A WeChat sign-in result is passed to the view
 * model. Its response either stores the token and user id and moves to HOME, or sends the user to
 * bind a mobile number first. The launch extra chosen by `open2Login` or `jump2Login` decides
 * whether leaving opens `MainActivity` or posts an `AccountChangeEvent`.
 */
package com.selvelio.txg.module.login.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.AccountChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.login.vm.LoginViewModel

class LoginActivity : ViewModelActivity<LoginViewModel>() {
    private val loginFragment by lazy { LoginFragment() }
    private val captchaFragment by lazy { CaptchaFragment() }
    private val inviteFragment by lazy { InviteFragment() }
    private val registerFragment by lazy { RegisterSuccessFragment() }
    private var currentFragment: Fragment? = null
    /**
     * Request code for `BindMobileActivity`; `onActivityResult` only reacts to this code together
     * with `RESULT_OK`.
     */
    private val requestCodeBind = 1009

    companion object {
        /**
         * Intent extra key for the launch mode; readers default to `TYPE_OPEN`, so a launch
         * without the extra behaves like `open2Login`.
         */
        private var TYPE: String = "type"
        private var TYPE_OPEN: Int = 1
        private val TYPE_JUMP: Int = 0

        fun open2Login(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java).putExtra(TYPE, TYPE_OPEN)
            activity.startActivity(intent)
        }

        fun jump2Login(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java).putExtra(TYPE, TYPE_JUMP)
            activity.startActivity(intent)
        }
    }

    /**
     * Ordinals double as back-stack depths in `backFragment`, so LOGIN, CAPTCHA, INVITE, REGISTER
     * must keep this order.
     */
    enum class Index {
        LOGIN, CAPTCHA, INVITE, REGISTER, HOME
    }

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.loginTitle)

    override fun initViewModel() {
        viewModel.pageIndexLiveData.observe(this, {
            // A null index is treated as LOGIN; HOME shows no fragment and leaves the activity
            // instead.
            when (it ?: Index.LOGIN) {
                Index.LOGIN -> {
                    setLoginTitleBar()
                    // LOGIN is shown without a back-stack entry, so it stays the base page that
                    // back navigation returns to.
                    startFragment(loginFragment, false)
                }
                Index.CAPTCHA -> {
                    setCaptchaTitleBar()
                    startFragment(captchaFragment, true)
                }
                Index.INVITE -> {
                    setInviteTitleBar()
                    startFragment(inviteFragment, true)
                }
                Index.REGISTER -> {
                    setRegisterTitleBar()
                    startFragment(registerFragment, true)
                }
                Index.HOME -> {
                    jumpOrFinish()
                }
                else -> {
                }
            }
        })

        viewModel.thirdLoginResultSubscribe().observe(this, {
            if(it.success){
                // Only successful results reach the server, always with the "wechat" provider and
                // the returned code.
                viewModel.thirdLogin("wechat",it.code)
            }
        })

        viewModel.thirdLoginLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip,true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { entity ->
                    entity.userInfo?.let {
                        // With a bound mobile the session is saved here; without one, saving is
                        // left to the bind screen, whose OK result ends the flow in
                        // `onActivityResult`.
                        if (entity.isBindMobile) {
                            AccountManager.saveToken(it.token)
                            AccountManager.saveUserId(it.user_id)
                            viewModel.pageIndexLiveData.value = Index.HOME
                        } else {
                            BindMobileActivity.loginBind(this, it.token,it.user_id.toLong(),requestCodeBind)
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==requestCodeBind&&resultCode== Activity.RESULT_OK){
            jumpOrFinish()
        }
    }

    override fun initData() {
        viewModel.pageIndexLiveData.value = Index.LOGIN
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Goes through `backFragment` rather than the default handling so the title bar and
            // `currentFragment` follow the popped page.
            backFragment()
        } else {
            super.onBackPressed()
        }
    }


    private fun startFragment(fragment: Fragment, canGoBack: Boolean) {
        // Skips a second commit when the same page index is emitted again.
        if (currentFragment == fragment) return
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.loginContainer, fragment)
            // Caps the fragment at STARTED, so it never reaches RESUMED.
            setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            if (canGoBack) {
                // Example: LOGIN, then CAPTCHA, then INVITE leaves two entries, CAPTCHA and
                // INVITE.
                addToBackStack(null)
            }
            commit()
        }
        currentFragment = fragment
    }


    private fun setLoginTitleBar() {
        findViewById<TitleBar>(R.id.loginTitle).showLeft(false).showRight(true)
            .setRightTextContent(resources.getString(R.string.skip_login))
            .setRightTextColor(ContextCompat.getColorStateList(this, R.color.colorLightText))
            .setRightClickListener {
                // Skipping from a `jump2Login` launch only finishes, without posting
                // `AccountChangeEvent`; an open launch goes on to `MainActivity`.
                if(intent.getIntExtra(TYPE,TYPE_OPEN)==TYPE_JUMP){
                    finish()
                }else{
                    jumpOrFinish()
                }
            }
    }

    private fun setCaptchaTitleBar() {
        findViewById<TitleBar>(R.id.loginTitle).showLeft(true).showRight(true)
            .setLeftIcon(R.drawable.ic_arrow_left_black)
            .setRightTextContent(resources.getString(R.string.send_code_again))
            .setRightTextColor(ContextCompat.getColorStateList(this, R.color.colorDeepText))
            .setLeftClickListener {
                backFragment()
            }.setRightClickListener {
                // Resends to the number the view model kept from the last request.
                viewModel.sendCode(viewModel.mobile2GetCode)
            }
    }

    private fun setInviteTitleBar() {
        findViewById<TitleBar>(R.id.loginTitle).showLeft(true).showRight(false)
            .setLeftClickListener {
                backFragment()
            }
    }

    private fun setRegisterTitleBar() {
        findViewById<TitleBar>(R.id.loginTitle).showLeft(true).showRight(false)
            .setLeftClickListener {
                backFragment()
            }
    }

    private fun backFragment() {
        supportFragmentManager.popBackStack()
        // the back stack depth is matched against the page order of Index
        val backFragmentIndex = supportFragmentManager.backStackEntryCount - 1
        when (backFragmentIndex) {
            Index.LOGIN.ordinal -> {
                setLoginTitleBar()
                currentFragment = loginFragment
            }
            Index.CAPTCHA.ordinal -> {
                setCaptchaTitleBar()
                currentFragment = captchaFragment
            }
            Index.INVITE.ordinal -> {
                setInviteTitleBar()
                currentFragment = inviteFragment
            }
            Index.REGISTER.ordinal -> {
                setRegisterTitleBar()
                currentFragment = registerFragment
            }
            else -> {

            }
        }
    }

    private fun jumpOrFinish() {
        // With `FLAG_ACTIVITY_CLEAR_TOP` and `FLAG_ACTIVITY_SINGLE_TOP`, an existing
        // `MainActivity` in the task is brought forward and activities above it are cleared,
        // instead of stacking a new copy.
        if (intent.getIntExtra(TYPE, TYPE_OPEN) == TYPE_OPEN) {
            val mainActivity =
                Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(mainActivity)
        } else {
            RxBus.post(AccountChangeEvent())
        }
        // Runs on both branches, so the login screen closes whichever launch mode was used.
        finish()
    }

    override fun setViewModel(): LoginViewModel {
        // Scoped to this activity, so fragments that ask with `requireActivity()` get this same
        // instance and share its page index.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(LoginViewModel::class.java)
    }
}
