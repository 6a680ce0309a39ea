/*
 * Declares the Retrofit endpoints for promotion and group listings, group product detail and
 * collecting goods, each returning an RxJava Observable of the parsed response. Listings are paged
 * by the page and rows query parameters, and the token goes with every call: as a query on GETs
 * and as a form field on the POST.
 */
package com.selvelio.txg.module.group.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.group.entity.GroupListResponse
import com.selvelio.txg.module.product.entity.ProductResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupApi : BaseApiService {
    /**
     * 促销商品列表
     */
    @GET("api/goods/promotionList")
    fun getPromotion(@Query("token") token: String,
                     @Query("page") page: Int,
                     @Query("rows") numb: Int): Observable<GroupListResponse>

    /**
     * 拼团商品列表
     */
    @GET("api/group/index")
    fun getGroup(@Query("token") token: String,
                    @Query("page") page: Int,
                    @Query("rows") numb: Int): Observable<GroupListResponse>

    /**
     * When shareId is omitted, 0 is sent as share_id.
     */
    @GET("api/group/goods")
    fun getProduct(@Query("token") token: String,
                   @Query("id") id: String,
                   @Query("share_id") shareId: Int = 0): Observable<ProductResponse>


    /**
     * FormUrlEncoded is required for the Field parameters, which are sent in the request body
     * rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/goods/collectGoods")
    fun collectProduct(@Field("token") token: String,
                       @Field("goods_id") goodsId: Long): Observable<BaseResponse>
}
