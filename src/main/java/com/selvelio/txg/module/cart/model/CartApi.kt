/*
 * Declares the cart and hot-goods HTTP endpoints as a Retrofit interface, each returning an RxJava
 * Observable of the parsed response. Reads use query parameters, while quantity changes and
 * deletions go out as form-encoded POST bodies.
 */
package com.selvelio.txg.module.cart.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.cart.entity.CartNumberChangeResponse
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CartApi:BaseApiService{
    @GET("api/cart/index")
    fun getCart(@Query("token")token:String): Observable<CartResponse>

    /**
     * Same path as getCart, but every map entry becomes a query parameter, so the caller supplies
     * the token and any other parameters.
     */
    @GET("api/cart/index")
    fun getCartNew(@QueryMap map:MutableMap<String,String>): Observable<CartResponse>

    @GET("api/index/hotGoods")
    fun hotGoods(@Query("token")token:String,
                 @Query("page")page:Int,
                 @Query("rows")numb:Int):Observable<HotGoodsResponse>

    @FormUrlEncoded
    @POST("api/cart/changeNum")
    fun changeCartNumber(@FieldMap map:Map<String,String>): Observable<CartNumberChangeResponse>

    /**
     * This overload sends all IDs in one cart_ids field as the caller formats them; the list
     * overload below repeats a cart_ids[] field once per element.
     */
    @FormUrlEncoded
    @POST("api/cart/delete")
    fun deleteCart(@Field("token")token:String,
                   @Field("cart_ids")cartIds:String):Observable<BaseResponse>

    @FormUrlEncoded
    @POST("api/cart/delete")
    fun deleteCart(@Field("token")token:String,
                   @Field("cart_ids[]")cartIds:List<String>):Observable<BaseResponse>
}
