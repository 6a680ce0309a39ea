/*
 * Declares the Retrofit endpoints for SMS codes, phone and third-party login, invite and phone
 * binding, phone number change, the user agreement, the boot ad and banners. GET methods put their
 * arguments in the query string, while FormUrlEncoded POST methods send them as form fields. Each
 * method returns an Observable of its response type, which LoginManager subscribes to.
 */
package com.selvelio.txg.module.login.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.login.entity.BannerResponse
import com.selvelio.txg.module.login.entity.LoginResponse
import com.selvelio.txg.module.login.entity.SendCodeResponse
import com.selvelio.txg.module.login.entity.SplashAdResponse
import com.selvelio.txg.module.login.entity.ThirdLoginResponse
import com.selvelio.txg.module.login.entity.UserAgreementResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Extends BaseApiService so that BaseManager can be given LoginApi::class.java to build it. The
 * paths are relative, so Retrofit resolves them against the base URL of the instance that creates
 * this interface.
 */
interface LoginApi : BaseApiService {

    /**
     * 发送验证码
     */
    @GET("api/sms/send")
    fun sendCode(@Query("mobile") mobile: String, @Query("event") event: String): Observable<SendCodeResponse>

    /**
     * 使用手机号登录
     */
    @GET("api/user/mobilelogin")
    fun mobileLogin(@Query("mobile") mobile: String, @Query("captcha") captcha: String): Observable<LoginResponse>

    /**
     * 用户协议
     */
    @GET("api/article/userAgreement")
    fun userAgreement(): Observable<UserAgreementResponse>

    /**
     * 绑定邀请码
     * @param token 徒弟的token
     * @param code 邀请码
     */
    @FormUrlEncoded
    @POST("api/user/bindInvite")
    fun bindInvite(@Field("token") token: String, @Field("code") code: String): Observable<BaseResponse>

    /**
     * 三方登录
     * @param code 授权code
     * @param platform 第三方平台
     */
    @FormUrlEncoded
    @POST("api/user/third")
    fun thirdLogin(@Field("platform") platform: String, @Field("code") code: String): Observable<ThirdLoginResponse>

    /**
     * 三方登录完后，需要绑定账号
     * @param mobile 手机号
     * @param captcha 验证码
     */
    @FormUrlEncoded
    @POST("api/user/bindMobile")
    fun bindMobile(
        @Field("token") token: String,
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String
    ): Observable<LoginResponse>


    /**
     * 更换手机号
     */
    @FormUrlEncoded
    @POST("api/user/changeMobile")
    fun changeMobile(
        @Field("token") token: String,
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String
    ): Observable<BaseResponse>

    /**
     * Fetches the boot ad. The token is sent as a query parameter, not as a form field.
     */
    @GET("api/index/bootAd")
    fun splashAd(@Query("token") token: String): Observable<SplashAdResponse>


    /**
     * Loads banners for a shop. Both shop_id and type are sent as string form fields, so callers
     * must format any numeric values as text first.
     */
    @FormUrlEncoded
    @POST("api/index/getBanner")
    fun getBanner(
        @Field("token") token: String,
        @Field("shop_id") shop_id: String,
        @Field("type") type: String
    ): Observable<BannerResponse>


}
