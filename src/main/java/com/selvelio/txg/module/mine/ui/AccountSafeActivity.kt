/*
 * Shows whether WeChat is bound and which mobile number is set, and lets the user bind WeChat or
 * change the number. Tapping the WeChat row starts a WeChat login, and the code from a successful
 * result on weChatBindSubscribe is sent to bindWeChat. A successful bind shows a toast and reloads
 * the binding state through initData. The userBind result sets the WeChat row's enabled state and
 * both labels. The mobile row opens BindMobileActivity with request code 1029, and an OK result
 * for that code reloads the binding state.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.login.ui.BindMobileActivity
import com.selvelio.txg.module.mine.vm.MineViewModel
import com.selvelio.txg.utils.ThirdLoginUtils

class AccountSafeActivity : ViewModelActivity<MineViewModel>() {

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleSetting)

    override fun getLayoutResId(): Int = R.layout.activity_account_safe

    override fun initUI() {
        findViewById<View>(R.id.viewSettingWx).setOnClickListener {
            ThirdLoginUtils.wxLogin(this)
        }
        findViewById<View>(R.id.tvSettingMobile).setOnClickListener { BindMobileActivity.changeMobile(this, requestCodeBindMobile) }
    }

    override fun initViewModel() {
        viewModel.weChatBindSubscribe().observe(this, Observer {
            // Failed login results are dropped here with no message.
            if (it.success)
                viewModel.bindWeChat(it.code)
        })
        viewModel.bindWeChatLiveData.observe(this, Observer {
            // The shared status handling runs for every status before the success branch.
            handlerResponseStatus(it.status, it.statusTip)

            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    toast(getString(R.string.bind_success))
                    initData()
                }
                else -> {

                }
            }
        })
        viewModel.userBindLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)

            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.also {
                        // A bound account disables the WeChat row so a login cannot be started
                        // again; an unbound account leaves it tappable.
                        findViewById<View>(R.id.viewSettingWx).isEnabled = !it.bindWeChat
                        findViewById<TextView>(R.id.tvSettingBind).text = if (it.bindWeChat) getString(R.string.bind) else getString(R.string.not_bind)
                        findViewById<TextView>(R.id.tvSettingMobile).text = it.mobile
                    }
                }
                else -> {

                }
            }
        })
    }

    override fun initData() {
        viewModel.userBind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or unknown results leave the displayed number unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    requestCodeBindMobile -> viewModel.userBind()
                }
            }
        }
    }


    /**
     * Links the mobile-change launch to its result check.
     */
    private val requestCodeBindMobile = 1029

    override fun setViewModel(): MineViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineViewModel::class.java)
    }
}
