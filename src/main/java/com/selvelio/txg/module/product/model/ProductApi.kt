/*
 * Retrofit declarations for the product module's endpoints. Each method returns a cold RxJava
 * Observable that issues the request only when subscribed. GET parameters go out as query strings
 * and POST bodies as form fields. ProductManager wraps every call with a listener.
 */
package com.selvelio.txg.module.product.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.product.entity.CodeResponse
import com.selvelio.txg.module.product.entity.CommentListResponse
import com.selvelio.txg.module.product.entity.ProductResponse
import com.selvelio.txg.module.product.entity.ProductResponse2
import com.selvelio.txg.module.product.entity.RankProductResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductApi : BaseApiService {
    //token	string	必填	用户的token
    //goods_id	int	必填	商品ID
    @GET("api/common/getQrCode")
    fun getQRCode(@Query("token") token: String, @Query("goods_id") goodsId: Long) : Observable<CodeResponse>

    /**
     * Shares its path and parameters with product2, and only the type Gson parses the body into
     * differs; an omitted shopId sends shop_id=0.
     */
    @GET("api/goods/goodsInfo")
    fun product(@Query("token") token: String, @Query("id") id: Int, @Query("shop_id") shopId: Int = 0
    ): Observable<ProductResponse>


    /**
     * Same request as product, decoded as ProductResponse2 instead.
     */
    @GET("api/goods/goodsInfo")
    fun product2(@Query("token") token: String, @Query("id") id: Int, @Query("shop_id") shopId: Int = 0
    ): Observable<ProductResponse2>

    /**
     * Every map entry becomes one form field and nothing is added here, so the caller builds the
     * whole body.
     */
    @FormUrlEncoded
    @POST("api/cart/add")
    fun addCart(@FieldMap map: Map<String, String>): Observable<BaseResponse>

    @FormUrlEncoded //1 表示关注店铺 2表示 收藏商品
    @POST("api/goods/collectGoods")
    fun collectProduct(@Field("token") token: String, @Field("shop_id") shopId: Long,
                       @Field("goods_id") goodsId: Long, @Field("type") type: String
    ): Observable<BaseResponse>

    /**
     * page and rows pass straight through as the paging window.
     */
    @GET("api/goods/rankList")
    fun rankProduct(@Query("token") token: String, @Query("cat_id") catId: Long,
                    @Query("page") page: Int, @Query("rows") rows: Int): Observable<RankProductResponse>

    /**
     * Unlike the other calls, this sends no token.
     */
    @GET("api/goods/comment")
    fun commentList(@Query("goods_id") goodsId: Long, @Query("type") type: Int,
                    @Query("page") page: Int, @Query("rows") rows: Int): Observable<CommentListResponse>


}
