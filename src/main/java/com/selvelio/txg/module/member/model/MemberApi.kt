/*
 * Declares the member-module HTTP endpoints as a Retrofit service interface. Each method maps one
 * server path to a typed response wrapped in an RxJava Observable. Every call takes the caller's
 * token: GET routes send it as a query parameter and POST routes as a form field, so a token must
 * be in hand before any of them is used. MemberManager calls these methods and hands each
 * Observable to its inherited subscribe helper.
 */
package com.selvelio.txg.module.member.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.member.entity.CheckResultResponse
import com.selvelio.txg.module.member.entity.DefaultAddressResponse
import com.selvelio.txg.module.member.entity.InviteResponse
import com.selvelio.txg.module.member.entity.MemberCalendarResponse
import com.selvelio.txg.module.member.entity.MemberCardResponse
import com.selvelio.txg.module.member.entity.MemberIncomeResponse
import com.selvelio.txg.module.member.entity.MemberOrderDetailResponse
import com.selvelio.txg.module.member.entity.MemberOrderResponse
import com.selvelio.txg.module.member.entity.MemberProductListResponse
import com.selvelio.txg.module.member.entity.MemberProductResponse
import com.selvelio.txg.module.member.entity.RebateLogResponse
import com.selvelio.txg.module.member.entity.RebateStatisticsResponse
import com.selvelio.txg.module.member.entity.RewardCenterResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * MemberManager passes MemberApi::class.java to BaseManager and reaches these methods only through
 * its apiService property.
 */
interface MemberApi : BaseApiService {
    @GET("api/member/index")
    fun memberCard(@Query("token") token: String): Observable<MemberCardResponse>

    /**
     * page and rows are sent unchanged, with no range check here. Whether pages start at zero and
     * how large rows may be is left to the server.
     */
    @GET("api/member/goodsList")
    fun memberProductList(@Query("token") token: String,
                          @Query("page") page: Int,
                          @Query("rows") rows: Int): Observable<MemberProductListResponse>

    @GET("api/member/goods")
    fun memberProduct(@Query("token") token: String,
                      @Query("goods_id") goodsId: Long): Observable<MemberProductResponse>

    @FormUrlEncoded
    @POST("api/member/pay")
    fun memberOrderPay(@Field("token") token: String,
                       @Field("goods_id") goodsId: Long,
                       @Field("goods_num") goodsNum: Int,
                       @Field("item_id") specId: Long,
                       @Field("address_id") addressId: Long,
                       @Field("pay_type") payType: String,
                       @Field("code") code: String): Observable<OrderPayResponse>

    /**
     * This path sits under api/user rather than api/member, as does userCenter at the end of this
     * interface.
     */
    @GET("api/user/getDefaultAddress")
    fun getDefaultAddress(@Query("token") token: String): Observable<DefaultAddressResponse>

    /**
     * page, rows and type all go into the query string as plain integers; type is not checked
     * against any set of values here.
     */
    @GET("api/member/invite")
    fun inviteList(@Query("token") token: String,
                          @Query("page") page: Int,
                          @Query("rows") rows: Int,
                          @Query("type") type: Int): Observable<InviteResponse>

    /**
     * time is a raw String with no formatting applied. Because the type is non-null, an empty
     * string still sends time= in the query rather than dropping the key.
     */
    @GET("api/member/rebateLog")
    fun rebateLog(@Query("token") token: String,
                          @Query("page") page: Int,
                          @Query("rows") rows: Int,
                          @Query("type") type: Int,
                          @Query("time") time: String): Observable<RebateLogResponse>

    /**
     * The path is sent exactly as written, including the capitalised RebateLogCount segment.
     */
    @GET("api/member/RebateLogCount")
    fun rebateStatistics(@Query("token") token: String) : Observable<RebateStatisticsResponse>

    @GET("api/member/total")
    fun totalMemberIncome(@Query("token") token: String) : Observable<MemberIncomeResponse>

    @GET("api/member/rewardCenter")
    fun rewardCenter(@Query("token") token: String): Observable<RewardCenterResponse>

    /**
     * date is forwarded as a bare string, so its format must match what the server parses.
     */
    @GET("api/member/rewardCalendar")
    fun memberCalender(@Query("token") token: String,
                       @Query("date") date: String): Observable<MemberCalendarResponse>

    @GET("api/member/orderList")
    fun memberOrderList(@Query("token") token: String,
                        @Query("page") page: Int,
                        @Query("rows") rows: Int): Observable<MemberOrderResponse>

    @GET("api/member/orderDetail")
    fun memberOrderDetail(@Query("token") token: String,
                          @Query("id") id: Long): Observable<MemberOrderDetailResponse>

    /**
     * The result is typed as the shared BaseResponse rather than a dedicated class, so only the
     * fields BaseResponse declares are read from the reply.
     */
    @FormUrlEncoded
    @POST("api/member/receipt")
    fun memberReceive(@Field("token") token: String,
                      @Field("order_id") orderId: Long): Observable<BaseResponse>

    /**
     * This is a form POST like memberOrderPay, so token and code travel in the body, not the URL.
     */
    @FormUrlEncoded
    @POST("api/member/checkCode")
    fun checkCode(@Field("token") token: String,
                  @Field("code") code: String): Observable<CheckResultResponse>

    @GET("api/user/index")
    fun userCenter(@Query("token") token: String): Observable<UserCenterResponse>
}
