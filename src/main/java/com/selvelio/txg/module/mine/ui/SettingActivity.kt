/*
 * Settings screen: three rows open the account-and-security, help list and about-us screens, and
 * the logout row asks SettingViewModel to log out. The result comes back through logoutLiveData,
 * which initViewModel observes. On success the activity brings the main screen back to the top,
 * opens login over it and finishes itself.
 */
package com.selvelio.txg.module.mine.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.mine.vm.SettingViewModel

/**
 * 设置：账号与安全、帮助中心、关于我们、退出登录
 */
class SettingActivity : ViewModelActivity<SettingViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_setting

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleSetting)

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleSetting).setTitleTextContent("设置")
        findViewById<View>(R.id.tvSettingAccount).setOnClickListener {
            startActivity(Intent(this, AccountSafeActivity::class.java))
        }
        findViewById<View>(R.id.tvSettingGuide).setOnClickListener {
            startActivity(Intent(this, GuideListActivity::class.java))
        }
        findViewById<View>(R.id.tvSettingAbout).setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
        // This only starts the request. Any navigation waits for the success status seen by the
        // observer in initViewModel.
        findViewById<View>(R.id.tvSettingLogout).setOnClickListener { viewModel.logout() }
    }

    override fun initViewModel() {
        viewModel.logoutLiveData.observe(this, Observer {
            // Every status goes to the base class handler, including start and failure. Only
            // success goes on to navigate.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Back to the home tab under the login screen, so skipping login lands on home.
                startActivity(Intent(this, MainActivity::class.java).putExtra(MainActivity.LOGOUT, true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                // Login starts after the main screen, so it sits above the main screen in the back
                // stack.
                LoginActivity.jump2Login(this)
                finish()
            }
        })
    }

    override fun setViewModel(): SettingViewModel {
        // AndroidViewModelFactory is needed because SettingViewModel takes an Application in its
        // constructor.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SettingViewModel::class.java)
    }
}
