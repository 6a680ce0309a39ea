/*
 * Declares the Retrofit HTTP endpoints for the user-centre screens: top-up, card purchase and
 * payment, withdrawals, coupons, favourites, footprints, feedback, account binding, profile edits
 * and logout. Each method maps to one relative path and returns an RxJava Observable of a response
 * entity, which callers subscribe to for the result. Every call except guideList and aboutUs sends
 * a parameter named token. The list endpoints take page and rows values for paging. Card purchase
 * uses three calls in turn: userCardList, then submitOrder with card_id, valid_date and shop_id,
 * then payOrder with an order_sn and pay_type.
 */
package com.selvelio.txg.module.mine.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.entity.RechargeListResponse
import com.selvelio.txg.module.mine.entity.AboutUsResponse
import com.selvelio.txg.module.mine.entity.BalanceListResponse
import com.selvelio.txg.module.mine.entity.CollectionListResponse
import com.selvelio.txg.module.mine.entity.CouponCenterResponse
import com.selvelio.txg.module.mine.entity.CouponGetResponse
import com.selvelio.txg.module.mine.entity.CouponListResponse
import com.selvelio.txg.module.mine.entity.DeleteArticleResponse
import com.selvelio.txg.module.mine.entity.DiamondResponse
import com.selvelio.txg.module.mine.entity.GuideListResponse
import com.selvelio.txg.module.mine.entity.NotificationResponse
import com.selvelio.txg.module.mine.entity.PayOrderResponse
import com.selvelio.txg.module.mine.entity.ProblemDetailResponse
import com.selvelio.txg.module.mine.entity.ProblemResponse
import com.selvelio.txg.module.mine.entity.PublishListResponse
import com.selvelio.txg.module.mine.entity.ReferrerResponse
import com.selvelio.txg.module.mine.entity.RefundListResponse
import com.selvelio.txg.module.mine.entity.SubmitOrderResponse
import com.selvelio.txg.module.mine.entity.UserBindResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.mine.entity.VisitLogResponse
import com.selvelio.txg.module.mine.entity.WithdrawConfigResponse
import com.selvelio.txg.module.mine.entity.WithdrawListResponse
import com.selvelio.txg.module.mine.vm.EditUserInfoResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MineApi : BaseApiService {

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("api/user/recharge")
    fun recharge(@Field("token") token: String,
                 @Field("money") money: String,
                 @Field("payType") payType: String,
                 @Field("shop_id") shopId: String): Observable<OrderPayResponse>

    /**
     * 获得优享钻U卡列表
     */
    @GET("api/user_card/userCardList")
    fun getUserCardList(@Query("token") token: String): Observable<DiamondResponse>

    /**
     * 提交优享钻U卡支付订单
     */
    @POST("api/user_card/submitOrder")
    fun getSubmitOrder(@Query("token") token: String,
                       @Query("card_id") cardId: String,
                       @Query("valid_date") validDate: String,
                       @Query("shop_id") shopId: String): Observable<SubmitOrderResponse>

    /**
     * 支付优享钻U卡
     */
    @POST("api/user_card/payOrder")
    fun getPayOrder(@Query("token") token: String,
                    @Query("order_sn") orderSn: String,
                    @Query("pay_type") payType: String): Observable<PayOrderResponse>

    /**
     * 获取提现配置
     */
    @GET("api/member/withdrawConfig")
    fun withdrawConfig(@Query("token") token: String,): Observable<WithdrawConfigResponse>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("api/member/withdraw")
    fun memberWithdraw(@Field("token") token: String,
                       @Field("money") money: String,
                       @Field("type") type: String,
                       @Field("__token__") withdrawToken: String,): Observable<BaseResponse>

    /**
     * 推广提现列表
     */
    @GET("api/member/withdrawlog")
    fun memberWithdrawList(@Query("token") token: String,
                           @Query("page") page: Int,
                           @Query("rows") rows: Int,
                           @Query("date") date: String,): Observable<WithdrawListResponse>

    /**
     * 获取提现配置
     */
    @GET("api/user/withdrawConfig")
    fun getWithdrawConfig(@Query("token") token: String,): Observable<WithdrawConfigResponse>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("api/user/withdraw")
    fun withdraw(@Field("token") token: String,
                 @Field("money") money: String,
                 @Field("type") type: String,
                 @Field("__token__") withdrawToken: String): Observable<BaseResponse>

    /**
     * 提现列表
     */
    @GET("api/user/withdrawlog")
    fun withdrawList(@Query("token") token: String,
                     @Query("page") page: Int,
                     @Query("rows") rows: Int,
                     @Query("date") date: String,): Observable<WithdrawListResponse>

    /**
     * 逛街变美列表
     */
    @GET("api/article/guideList")
    fun guideList(): Observable<GuideListResponse>

    /**
     * 充值列表
     */
    @GET("api/user/recharge_list")
    fun getRechargeList(@Query("token") token: String): Observable<RechargeListResponse>

    /**
     * 发现列表
     */
    @GET("api/find/userFind")
    fun publishList(@Query("token") token: String,
                    @Query("page") page: Int,
                    @Query("rows") numb: Int,): Observable<PublishListResponse>

    /**
     * 删除发现文章
     */
    @FormUrlEncoded
    @POST("api/find/delete")
    fun deleteArticle(@Field("token") token: String,
                      @Field("id") id: Long,): Observable<DeleteArticleResponse>

    /**
     * 热卖商品
     */
    @GET("api/index/hotGoods")
    fun hotGoods(@Query("token") token: String,
                 @Query("page") page: Int,
                 @Query("rows") numb: Int,): Observable<HotGoodsResponse>

    /**
     * 余额明细
     */
    @GET("api/user/moneylog")
    fun balanceList(@Query("token") token: String,
                    @Query("page") page: Int,
                    @Query("rows") numb: Int): Observable<BalanceListResponse>

    /**
     * 关于我们
     */
    @GET("api/article/aboutUs")
    fun aboutUs(): Observable<AboutUsResponse>

    /**
     * 设置用户个人信息，昵称生日头像等等
     */
    @FormUrlEncoded
    @POST("api/user/profile")
    fun userInfoChange(@Field("token") token: String,
                       @Field("nickname") nickname: String,
                       @Field("birthday") birthday: String,
                       @Field("gender") gender: String,
                       @Field("province") province: Int,
                       @Field("city") city: Int,
                       @Field("district") district: Int,
                       @Field("avatar") avatar: String): Observable<EditUserInfoResponse>


    /**
     * 足迹列表
     */
    @GET("api/user/visitLog")
    fun visitLog(@Query("token") token: String,
                 @Query("page") page: Int,
                 @Query("rows") numb: Int): Observable<VisitLogResponse>

    /**
     * 删除足迹
     */
    @FormUrlEncoded
    @POST("api/user/delVisit")
    fun deleteVisitLog(@Field("token") token: String,
                       @Field("ids") ids: String): Observable<BaseResponse>

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("api/user/bindWechat")
    fun bindWeChat(@Field("token") token: String,
                   @Field("code") code: String): Observable<BaseResponse>

    /**
     * 绑定支付宝
     */
    @FormUrlEncoded
    @POST("api/user/bindAlipay")
    fun bindAliPay(@Field("token") token: String,
                   @Field("name") name: String,
                   @Field("account") account: String): Observable<BaseResponse>

    /**
     * 获取绑定信息
     */
    @GET("api/user/security")
    fun getUserBindData(@Query("token") token: String,): Observable<UserBindResponse>

    /**
     * 意见反馈
     */
    @POST("api/user/feedback")
    fun setFeedback(@Query("token") token: String,
                    @Query("content") content: String,
                    @Query("images") images: String?): Observable<BaseResponse>

    /**
     * 常见问题列表
     */
    @POST("api/article/commonProblem")
    fun getCommonProblem(@Query("token") token: String,): Observable<ProblemResponse>

    /**
     * 问题详情内容
     */
    @POST("api/article/detail")
    fun getProblemDetail(@Query("token") token: String,
                         @Query("id") id: String,): Observable<ProblemDetailResponse>

    /**
     * 充值说明文章
     */
    @GET("api/article/recharge")
    fun getRecharge(@Query("token") token: String,): Observable<BaseResponse>

    /**
     * 获取我的推荐人信息
     */
    @GET("api/user/referrer")
    fun getReferrer(@Query("token") token: String,): Observable<ReferrerResponse>


    /**
     * 会员中心数据
     */
    @GET("api/user/index")
    fun userCenter(@Query("token") token: String,): Observable<UserCenterResponse>

    /**
     * 系统通知列表
     */
    @GET("api/notify/systemNotify")
    fun notification(@Query("token") token: String,
                     @Query("page") page: Int,
                     @Query("rows") rows: Int,): Observable<NotificationResponse>

    /**
     * 售后列表
     */
    @GET("api/order/refundList")
    fun refundList(@Query("token") token: String,
                   @Query("page") page: Int,
                   @Query("rows") rows: Int,): Observable<RefundListResponse>
    /**
     *我的收藏列表
     */
    @GET("api/user/collectList")
    fun collectionList(@Query("token") token: String,
                       @Query("shop_id") shopId:String,
                       @Query("page") page: Int,
                       @Query("rows") rows: Int,
                       @Query("type") type: String): Observable<CollectionListResponse>

    /**
     * 获取优惠券中心列表
     */
    @GET("api/coupon/couponCenterList")
    fun couponCenter(@Query("token") token: String,
                     @Query("useType") useType: Int,
                     @Query("page") page: Int,
                     @Query("rows") rows: Int,): Observable<CouponCenterResponse>

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("api/coupon/getCoupon")
    fun getCoupon(@Field("token") token: String,
                  @Field("id") id: Long): Observable<CouponGetResponse>


    /**
     * 用户优惠券列表
     */
    @GET("api/coupon/userCouponList")
    fun couponList(@Query("token") token: String,
                   @Query("useType") useType: Int,
                   @Query("apiType") apiType: Int,
                   @Query("status") status: Int,
                   @Query("page") page: Int,
                   @Query("rows") rows: Int,): Observable<CouponListResponse>

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("api/user/cancelCollect")
    fun cancelCollection(@Field("token") token: String,
                         @Field("collect_id") collectionIds: String,
                         @Field("type") type:String): Observable<BaseResponse>

    /**
     * 退出登录
     */
    @GET("api/user/logout")
    fun logout(@Query("token") token: String): Observable<BaseResponse>

}
