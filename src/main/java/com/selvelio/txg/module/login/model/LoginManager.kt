/*
 * Turns each LoginApi call into a subscription. Every method builds the Observable from
 * apiService, wraps the caller's SubscribeListener in a ResponseSubscribeListener, passes both to
 * the inherited subscribe, and returns the resulting Disposable. Callers keep that Disposable and
 * dispose it to cancel the request. Arguments pass through unchanged and in the same order as in
 * LoginApi.
 */
package com.selvelio.txg.module.login.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.login.entity.BannerResponse
import com.selvelio.txg.module.login.entity.LoginResponse
import com.selvelio.txg.module.login.entity.SendCodeResponse
import com.selvelio.txg.module.login.entity.SplashAdResponse
import com.selvelio.txg.module.login.entity.ThirdLoginResponse
import com.selvelio.txg.module.login.entity.UserAgreementResponse

import io.reactivex.disposables.Disposable

/**
 * apiService comes from BaseManager, which is given LoginApi::class.java here to build the API
 * type.
 */
class LoginManager : BaseManager<LoginApi>(LoginApi::class.java) {

    /**
     * 发送验证码
     */
    fun sendCode(mobile: String, event: String, listener: SubscribeListener<SendCodeResponse>): Disposable {
        // The LOGIN and CHANGE constants in LoginManagerKt supply event values, one for login and
        // one for changing the phone number.
        return subscribe(apiService.sendCode(mobile, event), ResponseSubscribeListener(listener))
    }

    fun mobileLogin(mobile: String, captcha: String, listener: SubscribeListener<LoginResponse>): Disposable {
        // On success this yields a LoginResponse, the same type that bindMobile yields, so one
        // listener type can serve both login paths.
        return subscribe(apiService.mobileLogin(mobile, captcha), ResponseSubscribeListener(listener))
    }

    fun userAgreement(listener: SubscribeListener<UserAgreementResponse>): Disposable {
        return subscribe(apiService.userAgreement(), ResponseSubscribeListener(listener))
    }

    fun bindInvite(token: String, code: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.bindInvite(token, code), ResponseSubscribeListener(listener))
    }

    /**
     * @param platform 第三方平台
     * @param code 授权码
     */
    fun thirdLogin(platform: String, code: String, listener: SubscribeListener<ThirdLoginResponse>): Disposable {
        return subscribe(apiService.thirdLogin(platform, code), ResponseSubscribeListener(listener))
    }

    fun bindMobile(token: String, mobile: String, captcha: String, listener: SubscribeListener<LoginResponse>): Disposable {
        // Binds a phone number after third-party login, using that session's token together with
        // an SMS code.
        return subscribe(apiService.bindMobile(token, mobile, captcha), ResponseSubscribeListener(listener))
    }

    fun changeMobile(token: String, mobile: String, captcha: String, listener: SubscribeListener<BaseResponse>): Disposable {
        // The listener receives a plain BaseResponse with no typed payload.
        return subscribe(apiService.changeMobile(token, mobile, captcha), ResponseSubscribeListener(listener))
    }

    fun splashAd(token: String, listener: SubscribeListener<SplashAdResponse>): Disposable {
        return subscribe(apiService.splashAd(token), ResponseSubscribeListener(listener))
    }

    fun getBanner(token: String, shopId: String, type: String, listener: SubscribeListener<BannerResponse>): Disposable {
        // shopId is passed to the shop_id form field that LoginApi declares.
        return subscribe(apiService.getBanner(token, shopId, type), ResponseSubscribeListener(listener))
    }
}
