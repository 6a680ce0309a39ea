/*
 * Drives a bind-number or change-number screen. It checks the number, asks LoginManager for a
 * code, runs a 60-second countdown, then sends that code either to bind (saving the returned
 * account to AccountManager) or to change the number. bindMobile and changeMobile send
 * mobile2GetCode, which only a successful sendCode sets, so sendCode must succeed first.
 */
package com.selvelio.txg.module.login.vm

import android.app.Application
import android.os.CountDownTimer
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.login.entity.LoginResponse
import com.selvelio.txg.module.login.entity.SendCodeResponse
import com.selvelio.txg.module.login.model.LoginManager

class BindMobileViewModel (application: Application): BaseViewModel(application) {
    private val manager = LoginManager()
    val sendCodeLiveData = MutableLiveData<HttpResponse<SendCodeResponse>>()
    private var timer: CountDownTimer? = null
    val countDownLiveData = MutableLiveData<Int>()
    val pageLiveData = MutableLiveData<Boolean>()
    val bindMobileLiveData = MutableLiveData<HttpResponse<LoginResponse>>()
    val changeMobileLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    /**
     * bindMobile sends this as its token, with null sent as an empty string; a successful bind
     * overwrites it with the returned token.
     */
    var token : String? = null
    var mobile2GetCode = ""
    var type = 0 // 0 = 绑定， 1 = 换绑
    var userId = 0L

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown so it cannot keep writing countDownLiveData once the view model is
        // cleared.
        timer?.cancel()
    }

    fun sendCode(mobile: String, restart: Boolean = false) {
        if (isMobileValid(mobile)) {
            val listener = object : ViewModelSubscribeListener<SendCodeResponse>(sendCodeLiveData) {
                override fun onSuccess(resp: SendCodeResponse) {
                    mobile2GetCode = mobile
                    // restart is set before super.onSuccess, so the response handed on already
                    // carries the caller's flag.
                    resp.restart = restart
                    super.onSuccess(resp)
                    startCountDown()
                }
            }
            // A type of 1 asks for a change-number code; any other value asks for a login code.
            val disposable = manager.sendCode(mobile, if (type == 1) "changemobile" else "mobilelogin",listener)
            dispose.add(disposable)
        }
    }

    fun bindMobile(captcha: String) {
        val listener = object : ViewModelSubscribeListener<LoginResponse>(bindMobileLiveData) {
            override fun onSuccess(resp: LoginResponse) {
                // Account data is saved before super.onSuccess, so anything reacting to
                // bindMobileLiveData can already read it from AccountManager.
                token = resp.data.userInfo.token
                AccountManager.saveToken(resp.data.userInfo.token)
                AccountManager.saveUserId(resp.data.userInfo.user_id)
                AccountManager.saveNickname(resp.data.userInfo.nickname)
                AccountManager.saveAvatar(resp.data.userInfo.avatar)
                AccountManager.saveMemberStatus(resp.data.isMember)
                super.onSuccess(resp)
            }
        }
        val disposable = manager.bindMobile(token ?: "", mobile2GetCode, captcha, listener)
        dispose.add(disposable)
    }

    fun changeMobile(captcha: String) {
        val listener = ViewModelSubscribeListener(changeMobileLiveData)
        // Unlike bindMobile, this sends the token stored in AccountManager, not the token field.
        val disposable = manager.changeMobile(AccountManager.token, mobile2GetCode, captcha, listener)
        dispose.add(disposable)
    }

    internal fun startCountDown() {
        // Cancelling first keeps a resend from leaving two timers writing countDownLiveData.
        timer?.cancel()
        timer = null
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                countDownLiveData.value = 0
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division gives whole seconds left, so 42,500 ms shows as 42; onFinish
                // then writes 0.
                countDownLiveData.value = (millisUntilFinished / 1000).toInt()
            }

        }
        timer?.start()
    }

    private fun isMobileValid(mobile: String): Boolean {
        val mobileReg = "[1]\\d{10}"
        // matches needs the whole string to fit, which means 1 followed by ten digits. So
        // 13800000000 passes, while 1380000000 (ten digits) shows a toast and returns false.
        if (TextUtils.isEmpty(mobile) || !mobile.matches(mobileReg.toRegex())) {
            val string = BaseApplication.INSTANCE.resources.getString(R.string.wrong_mobile)
            ToastUtil.show(string)
            return false
        }
        return true
    }
}
