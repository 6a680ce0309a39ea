/*
 * Decides where the app goes at launch and shows an optional splash ad on the way. A first run
 * opens GuideActivity once. With no stored token the app goes straight on; with a token, the view
 * model's splash request runs after a half-second delay. When that request returns data, its image
 * loads into ivSkip, and the countdown and skip controls start half a second later. Null data,
 * failure, a zero countdown or a tap on the skip text all end in jump2Login, which is the single
 * exit. A tap on an ad with a positive jumpType exits through typeJump instead.
 */
package com.selvelio.txg.module.login.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.selvelio.lib.http.HttpResponseStatus.Status
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.base.GlideApp
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.login.vm.SplashViewModel
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.typeJump
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : ViewModelActivity<SplashViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun initData() {
        if (ConfigManager.getIsFirstRun()) {
            // The flag is cleared before navigating so the guide shows only on the very first
            // launch.
            ConfigManager.saveFirstRun(false)
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
        } else {
            if (!TextUtils.isEmpty(AccountManager.token)) {
                // A plain background thread sleeps 500 ms so the splash stays on screen briefly;
                // splash() is then called from that thread, not the main thread.
                Thread {
                    Thread.sleep(500)
                    viewModel.splash()
                }.start()
            } else jump2Login()
        }
    }


    override fun initViewModel() {
        viewModel.splashAdLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                Status.SUCCESS -> {
                    // A successful response without data means there is no ad, so the app moves on
                    // at once.
                    if (it.response?.data == null) jump2Login()
                    else {
                        GlideApp.with(this)
                            .load(it.response?.data?.image ?: "")
                            .error(R.drawable.ic_loading)
                            .into(ivSkip)
                        // The second 500 ms wait also runs off the main thread, and the views are
                        // changed inside runOnUiThread because only the UI thread may touch them.
                        Thread {
                            Thread.sleep(500)
                            runOnUiThread {
                                viewModel.startCountDown()
                                ivBackgroundImage.visibility = View.GONE
                                ivSkip.visibility = View.VISIBLE
                                tvSkip.visibility = View.VISIBLE
                            }
                        }.start()
                    }
                }
                Status.FAILURE -> {
                    jump2Login()
                }
                else -> {}
            }
        })
        viewModel.countDownLiveData.observe(this, Observer {
            // Values below zero leave the label unchanged; a value of 3 shows the label with 3
            // seconds, and 0 shows it with 0 and then leaves.
            if (it >= 0) tvSkip.text = "跳过(${it}秒)"
            if (it == 0L) jump2Login()
        })
    }

    override fun initUI() {
        tvSkip.setOnClickListener {
            viewModel.dispose.clear()
            jump2Login()
        }
        ivSkip.setOnClickListener {

            viewModel.splashAdLiveData.value?.run {
                response?.run {
                    data?.apply {
                        // A null or non-positive jumpType makes a tap on the ad do nothing.
                        if (jumpType != null && jumpType.toInt() > 0) {
                            viewModel.dispose.clear()
                            // MainActivity is started before typeJump so it sits beneath the ad's
                            // target screen once the splash finishes.
                            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                            this@SplashActivity.typeJump(jumpType.toInt(), params, title)
                            finish()
                        }
                    }
                }
            }
        }
    }

    // Opens MainActivity when a token exists, reusing an existing instance through CLEAR_TOP and
    // SINGLE_TOP, and opens login otherwise; both paths finish the splash.
    fun jump2Login() {
        if (!TextUtils.isEmpty(AccountManager.token)) {
            startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        } else {
            LoginActivity.open2Login(this)
        }
        finish()
    }

    override fun setViewModel(): SplashViewModel =
        ViewModelProvider(this, AndroidViewModelFactory(application)).get(SplashViewModel::class.java)
}
