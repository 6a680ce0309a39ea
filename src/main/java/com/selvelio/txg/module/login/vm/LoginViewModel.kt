/*
 * Drives phone-code login and third-party login. sendCode checks the number, asks for a login
 * code, records the number and sets pageIndexLiveData to CAPTCHA while a 60-second countdown runs.
 * login then sends that number with the code, saves the account, and moves to INVITE for a new
 * account or HOME otherwise; bindInvite moves on to REGISTER. Each request method returns its own
 * LiveData, the same object on every call, for the caller to observe. Third-party results come
 * from an RxBus event stream and from a separate thirdLogin request.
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
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.login.entity.LoginResponse
import com.selvelio.txg.module.login.entity.SendCodeResponse
import com.selvelio.txg.module.login.entity.ThirdLoginResponse
import com.selvelio.txg.module.login.entity.UserAgreementResponse
import com.selvelio.txg.module.login.model.LoginManager
import com.selvelio.txg.module.login.ui.LoginActivity.Index
import com.selvelio.txg.utils.ThirdLoginEvent

import io.reactivex.android.schedulers.AndroidSchedulers

class LoginViewModel(application: Application) : BaseViewModel(application) {
    private val loginManager = LoginManager()
    private val thirdLoginResultLiveData = MutableLiveData<ThirdLoginEvent>()
    private val sendCodeLiveData = MutableLiveData<HttpResponse<SendCodeResponse>>()
    private val loginLiveData = MutableLiveData<HttpResponse<LoginResponse>>()
    private val bindInviteLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    private val userAgreementLiveData = MutableLiveData<HttpResponse<UserAgreementResponse>>()

    val pageIndexLiveData = MutableLiveData<Index>()
    val countDownLiveData = MutableLiveData<Int>()
    val thirdLoginLiveData = MutableLiveData<HttpResponse<ThirdLoginResponse>>()

    private var timer: CountDownTimer? = null
    /**
     * Only a successful sendCode sets this, so login always sends the number a code was sent to.
     */
    var mobile2GetCode = ""
        private set
    /**
     * This is first set from the send-code reply, then overwritten by the isNew flag of a
     * successful login.
     */
    var mobileIsNewUser = false

    override fun onCleared() {
        super.onCleared()
        // Cancelling here keeps the timer from writing countDownLiveData after the view model is
        // cleared.
        timer?.cancel()
    }

    fun sendCode(mobile: String) : MutableLiveData<HttpResponse<SendCodeResponse>> {
        if (isMobileValid(mobile)) {
            val listener = object : ViewModelSubscribeListener<SendCodeResponse>(sendCodeLiveData) {
                override fun onSuccess(resp: SendCodeResponse) {
                    // Here the base listener gets the response before the number, the new-user
                    // flag and the page change are set, which is the reverse of
                    // BindMobileViewModel.sendCode.
                    super.onSuccess(resp)
                    mobile2GetCode = mobile
                    mobileIsNewUser = resp.data.newUser
                    pageIndexLiveData.value = Index.CAPTCHA
                    startCountDown()
                }
            }
            dispose.add(loginManager.sendCode(mobile, "mobilelogin", listener))
        }
        // This is returned even when the number is invalid and nothing was sent; in that case this
        // call gives it no new value.
        return sendCodeLiveData
    }

    fun login(captcha: String) : MutableLiveData<HttpResponse<LoginResponse>> {
        // Checking mobile2GetCode again means that calling login before any successful sendCode
        // only shows the wrong-number toast and sends nothing.
        if (isMobileValid(mobile2GetCode)) {
            val listener = object : ViewModelSubscribeListener<LoginResponse>(loginLiveData) {
                override fun onSuccess(resp: LoginResponse) {
                    super.onSuccess(resp)
                    AccountManager.saveToken(resp.data.userInfo.token)
                    AccountManager.saveUserId(resp.data.userInfo.user_id)
                    AccountManager.saveNickname(resp.data.userInfo.nickname)
                    AccountManager.saveAvatar(resp.data.userInfo.avatar)
                    AccountManager.saveMemberStatus(resp.data.isMember)
                    // isNew picks the next page, with a new account going to INVITE and an
                    // existing one going straight to HOME.
                    if (resp.data.isNew) {
                        mobileIsNewUser = true
                        pageIndexLiveData.value = Index.INVITE
                    } else {
                        mobileIsNewUser = false
                        pageIndexLiveData.value = Index.HOME
                    }
                }
            }
            dispose.add(loginManager.mobileLogin(mobile2GetCode, captcha, listener))
        }
        return loginLiveData
    }

    fun userAgreement() : MutableLiveData<HttpResponse<UserAgreementResponse>> {
        val listener = ViewModelSubscribeListener(userAgreementLiveData)
        dispose.add(loginManager.userAgreement(listener))
        return userAgreementLiveData
    }

    fun bindInvite(token: String, code: String) : MutableLiveData<HttpResponse<BaseResponse>> {
         val listener = object : ViewModelSubscribeListener<BaseResponse>(bindInviteLiveData) {
            override fun onSuccess(resp: BaseResponse) {
                super.onSuccess(resp)
                // A successfully bound invite code moves the flow on to REGISTER.
                pageIndexLiveData.value = Index.REGISTER
            }
        }
        dispose.add(loginManager.bindInvite(token, code, listener))
        return bindInviteLiveData
    }

    fun thirdLogin(platform: String, code: String) {
        val listener = object : ViewModelSubscribeListener<ThirdLoginResponse>(thirdLoginLiveData) {
            override fun onSuccess(resp: ThirdLoginResponse) {
                // Only nickname, avatar and member status are saved, and only when data and
                // userInfo are both present. No token or user id is stored here, yet
                // super.onSuccess runs either way.
                resp.data?.userInfo?.let {
                    AccountManager.saveNickname(it.nickname)
                    AccountManager.saveAvatar(it.avatar)
                    AccountManager.saveMemberStatus(resp.data.isMember)
                }
                super.onSuccess(resp)
            }
        }
        val disposable = loginManager.thirdLogin(platform, code, listener)
        dispose.add(disposable)
    }

    fun thirdLoginResultSubscribe() : MutableLiveData<ThirdLoginEvent> {
        // Each call adds another subscription to the ThirdLoginEvent stream, and all of them write
        // the same LiveData, so calling this twice sets each event twice.
        val disposable = RxBus.toObservable(ThirdLoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event ->
                    run {
                        // observeOn(mainThread) comes before this because LiveData.value may only
                        // be set on the main thread.
                        thirdLoginResultLiveData.value = event
                    }
                },
                { e ->
                    e.printStackTrace()
                }
            )
        // An error only prints its stack trace, and RxJava ends the subscription after an error,
        // so later events are missed until this method is called again.
        dispose.add(disposable)
        return thirdLoginResultLiveData
    }

    internal fun startCountDown() {
        // Cancelling the old timer first keeps a resend from running two countdowns on
        // countDownLiveData.
        timer?.cancel()
        timer = null
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                countDownLiveData.value = 0
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left come from integer division, so 42,500 ms shows as 42;
                // onFinish writes 0 when the minute ends.
                countDownLiveData.value = (millisUntilFinished / 1000).toInt()
            }

        }
        timer?.start()
    }

    private fun isMobileValid(mobile: String) : Boolean {
        val mobileReg = "[1]\\d{10}"
        // The rule is the same as in BindMobileViewModel: the entire string must be 1 followed by
        // ten digits, eleven characters in all. Anything else gets a toast and false.
        if (TextUtils.isEmpty(mobile) || !mobile.matches(mobileReg.toRegex())) {
            val string = BaseApplication.INSTANCE.resources.getString(R.string.wrong_mobile)
            ToastUtil.show(string)
            return false
        }
        return true
    }
}
