/*
 * Declares the order, address, refund and group-buy HTTP endpoints as a Retrofit interface, with
 * one method per server path. Each method returns an RxJava Observable that emits one parsed
 * response entity. POST methods send form-encoded bodies built from their @Field or @FieldMap
 * arguments, and GET methods put their arguments in the query string. Almost every call carries a
 * token, which the caller must supply; the interface keeps no state. Order-lifecycle calls come in
 * a plain form under api/order and a group-buy form under api/group_order, and the two forms often
 * reuse the same response entity types.
 */
package com.selvelio.txg.module.order.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.order.entity.AddressDetailResponse
import com.selvelio.txg.module.order.entity.AddressListResponse
import com.selvelio.txg.module.order.entity.DeliveryResponse
import com.selvelio.txg.module.order.entity.OrderCancelResponse
import com.selvelio.txg.module.order.entity.OrderDetailResponse
import com.selvelio.txg.module.order.entity.OrderListResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse
import com.selvelio.txg.module.order.entity.OrderShippingResponse
import com.selvelio.txg.module.order.entity.OrderSubmitDetailResponse
import com.selvelio.txg.module.order.entity.OrderSubmitGroupResponse
import com.selvelio.txg.module.order.entity.OrderSubmitResponse
import com.selvelio.txg.module.order.entity.ReceiveOrderResponse
import com.selvelio.txg.module.order.entity.RefundDetailResponse
import com.selvelio.txg.module.order.entity.RefundGoodsResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, so a path string, a field name or a parameter
 * type changed here changes the request the server sees.
 */
interface OrderApi : BaseApiService {

    /**
     * The order id is sent as a Long, so ids beyond the Int range still fit, and the form carries
     * only the token and the order id.
     */
    @FormUrlEncoded
    @POST("api/order/cancelOrder")
    fun orderCancel(@Field("token") token: String
                    , @Field("order_id") orderId: Long
    ): Observable<OrderCancelResponse>

    @FormUrlEncoded
    @POST("api/order/confirm")
    fun receiveOrder(@Field("token") token: String
                     , @Field("order_id") orderId: Long
    ): Observable<ReceiveOrderResponse>

    /**
     * The whole form comes from the caller's map, so the caller must supply the token and every
     * other key the server expects. Retrofit sends each entry as one form field.
     */
    @FormUrlEncoded
    @POST("api/order/payOrder")
    fun payOrder(@FieldMap map: Map<String, String>): Observable<OrderPayResponse>

    /**
     * Like payOrder, the form is whatever the caller's map holds. Nothing in this signature checks
     * for required keys.
     */
    @FormUrlEncoded
    @POST("api/order/submitOrder")
    fun submit(@FieldMap map: Map<String, String>): Observable<OrderSubmitResponse>

    /**
     * The last argument is named specId, but its value goes out as the shop_id field. Callers
     * reading the parameter name should go by the field name instead.
     */
    @FormUrlEncoded
    @POST("api/cart/buyNow")
    fun buyNow(@Field("token") token: String,
               @Field("goods_id") goodsId: Int,
               @Field("goods_num") number: Int,
               @Field("shop_id") specId: Int
    ): Observable<OrderSubmitDetailResponse>

    /**
     * The List parameter is sent as one repeated cart_ids[] field per element, in list order. For
     * example, ["3","7"] becomes cart_ids[]=3&cart_ids[]=7. An empty list sends no cart_ids[]
     * field. The form has no token field.
     */
    @FormUrlEncoded
    @POST("api/cart/settlement")
    fun cartBuy(@Field("cart_ids[]") cartIds: List<String>,
                @Field("shop_id") shopId: String
    ): Observable<OrderSubmitDetailResponse>

    /**
     * The Kotlin defaults are filled in before Retrofit sees the call, so item_id, group_id,
     * share_id (all 0) and type (1) are always sent, even when the caller leaves them out.
     */
    @FormUrlEncoded
    @POST("api/group_order/buy")
    fun groupBuyNow(@Field("token") token: String,
               @Field("goods_id") goodsId: Int,
               @Field("goods_num") number: Int,
               @Field("item_id") specId: Int = 0,
                    @Field("group_id") group_id: Int = 0,
                    @Field("type") type: Int = 1,
                    @Field("share_id") shareId: Int = 0
    ): Observable<OrderSubmitGroupResponse>

    @FormUrlEncoded
    @POST("api/user/delAddress")
    fun deleteAddress(@Field("token") token: String, @Field("id") id: Long
    ): Observable<BaseResponse>

    /**
     * The id parameter defaults to 0. That value is always sent, so a caller that gives no id
     * still posts id=0 along with the address fields.
     */
    @FormUrlEncoded
    @POST("api/user/saveAddress")
    fun addAddress(@Field("token") token: String,
                   @Field("id") id: Int = 0,
                   @Field("consignee") consignee: String,
                   @Field("gender") gender: Int,
                   @Field("mobile") mobile: String,
                   @Field("province") provinceId: Int,
                   @Field("city") cityId: Int,
                   @Field("district") districtId: Int,
                   @Field("address") address: String,
                   @Field("is_default") isDefault: Int
    ): Observable<BaseResponse>

    /**
     * For GET methods the token and the ids travel in the URL query string, not in a request body.
     */
    @GET("api/user/addressDetail")
    fun addressDetail(@Query("token") token: String, @Query("id") id: Int
    ): Observable<AddressDetailResponse>

    @GET("api/user/addressList")
    fun addressList(@Query("token") token: String
    ): Observable<AddressListResponse>

    @GET("api/order/detail")
    fun orderDetail(@Query("token") token: String
                    , @Query("order_id") orderId: Long
    ): Observable<OrderDetailResponse>

    /**
     * Paging is passed as a page number and a rows count. The type string is sent as is, without
     * any check here.
     */
    @GET("api/order/index")
    fun orderList(@Query("token") token: String
                  , @Query("page") page: Int
                  , @Query("rows") rows: Int
                  , @Query("type") type: String
    ): Observable<OrderListResponse>

    /**
     * The only endpoint here that takes no token or other argument.
     */
    @GET("api/common/getDelivery")
    fun getDeliveryList(): Observable<DeliveryResponse>

    @GET("api/order/express")
    fun shippingDetail(@Query("token") token: String,
                       @Query("order_id") orderId: Long
    ): Observable<OrderShippingResponse>

    @FormUrlEncoded
    @POST("api/order/submitComment")
    fun submitEvaluate(@Field("token") token: String,
                       @Field("order_id") orderId: Long,
                       @Field("comment") comment: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("api/order/submitDelivery")
    fun submitDelivery(@Field("token") token: String,
                       @Field("order_id") orderId: Long,
                       @Field("goods_id") goodsId: Long,
                       @Field("code") code: String,
                       @Field("shipping_no") shippingNo: String
    ): Observable<BaseResponse>

    /**
     * Despite the name, this GET call sends no refund; it only fetches data for the refund form of
     * one goods line in an order.
     */
    @GET("api/order/applyRefund")
    fun refundGoods(@Query("token") token: String,
                    @Query("order_id") orderId: Long,
                    @Query("goods_id") goodsId: Long
    ): Observable<RefundGoodsResponse>

    /**
     * The images argument is a single string field. Any joining of several images into it happens
     * in the caller.
     */
    @FormUrlEncoded
    @POST("api/order/submitRefund")
    fun refundSubmit(@Field("token") token: String,
                     @Field("order_id") orderId: Long,
                     @Field("goods_id") goodsId: Long,
                     @Field("type") type: Int,
                     @Field("goods_status") goodsStatus: Int,
                     @Field("reason") reason: String,
                     @Field("describe") describe: String,
                     @Field("images") images: String
    ): Observable<BaseResponse>

    /**
     * The plain refund detail call also sends refund_id. Its group counterpart, groupRefundDetail,
     * identifies the refund only by the order and goods ids.
     */
    @GET("api/order/refundDetail")
    fun refundDetail(@Query("token") token: String,
                     @Query("refund_id") refundId: Long,
                     @Query("order_id") orderId: Long,
                     @Query("goods_id") goodsId: Long
    ): Observable<RefundDetailResponse>

    @FormUrlEncoded
    @POST("api/order/cancelRefund")
    fun refundUndo(@Field("token") token: String,
                   @Field("order_id") orderId: Long,
                   @Field("goods_id") goodsId: Long
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("api/order/delete")
    fun deleteOrder(@Field("token") token: String,
                    @Field("order_id") orderId: Long
    ): Observable<ReceiveOrderResponse>

    /**
     * The group-order calls from here on mirror the plain ones under api/group_order and return
     * the same entity types, so the response parsing code serves both.
     */
    @FormUrlEncoded
    @POST("api/group_order/cancel")
    fun groupOrderCancel(@Field("token") token: String, @Field("order_id") orderId: Long
    ): Observable<OrderCancelResponse>

    /**
     * Unlike payOrder, which takes a free map, the group version posts a fixed set of four fields:
     * token, order_id, order_sn and pay_type.
     */
    @FormUrlEncoded
    @POST("api/group_order/payOrder")
    fun groupPayOrder(@Field("token") token: String, @Field("order_id") orderId: Long,
                        @Field("order_sn") orderSignNumber: String, @Field("pay_type") payType: String
    ): Observable<OrderPayResponse>

    @FormUrlEncoded
    @POST("api/group_order/confirm")
    fun groupReceiveOrder(@Field("token") token: String, @Field("order_id") orderId: Long
    ): Observable<ReceiveOrderResponse>

    /**
     * Because goodsId is nullable, passing null makes Retrofit leave the goods_id field out of the
     * form, while the default sends goods_id=0. Here item_id is a String, whereas groupBuyNow
     * sends it as an Int. type, group_id and coupon_id fall back to 1, 0 and 0 when the caller
     * leaves them out.
     */
    @FormUrlEncoded
    @POST("api/group_order/submitOrder")
    fun groupSubmit(@Field("token") token: String,
                    @Field("type") type: Int = 1,
                    @Field("goods_id") goodsId: Int? = 0,
                    @Field("goods_num") number: Int,
                    @Field("item_id") specId: String,
                    @Field("group_id") group_id: Int = 0,
                    @Field("address_id") addressId: Int,
                    @Field("coupon_id") couponId: Int = 0,
                    @Field("user_note") user_note: String,
                    @Field("share_id") shareId: Int
    ): Observable<OrderSubmitResponse>

    @FormUrlEncoded
    @POST("api/group_order/delete")
    fun deleteGroupOrder(@Field("token") token: String, @Field("order_id") orderId: Long
    ): Observable<ReceiveOrderResponse>

    @GET("api/group_order/detail")
    fun groupOrderDetail(@Query("token") token: String, @Query("order_id") orderId: Long
    ): Observable<OrderDetailResponse>

    @GET("api/group_order/index")
    fun groupOrderList(@Query("token") token: String
                       , @Query("page") page: Int
                       , @Query("rows") rows: Int
                       , @Query("type") type: String
    ): Observable<OrderListResponse>

    @GET("api/group_order/express")
    fun groupShippingDetail(@Query("token") token: String,
                       @Query("order_id") orderId: Long
    ): Observable<OrderShippingResponse>

    @GET("api/group_order/applyRefund")
    fun groupRefundGoods(@Query("token") token: String,
                    @Query("order_id") orderId: Long,
                    @Query("goods_id") goodsId: Long
    ): Observable<RefundGoodsResponse>

    @FormUrlEncoded
    @POST("api/group_order/submitRefund")
    fun groupRefundSubmit(@Field("token") token: String,
                     @Field("order_id") orderId: Long,
                     @Field("goods_id") goodsId: Long,
                     @Field("type") type: Int,
                     @Field("goods_status") goodsStatus: Int,
                     @Field("reason") reason: String,
                     @Field("describe") describe: String,
                     @Field("images") images: String
    ): Observable<BaseResponse>

    /**
     * This call has no refund_id, so the server identifies the refund only by the order_id and
     * goods_id pair.
     */
    @GET("api/group_order/refundDetail")
    fun groupRefundDetail(@Query("token") token: String,
                     @Query("order_id") orderId: Long,
                     @Query("goods_id") goodsId: Long
    ): Observable<RefundDetailResponse>

    @FormUrlEncoded
    @POST("api/group_order/cancelRefund")
    fun groupRefundUndo(@Field("token") token: String,
                   @Field("order_id") orderId: Long,
                   @Field("goods_id") goodsId: Long
    ): Observable<BaseResponse>

    /**
     * Unlike submitEvaluate, the group comment is tied to one goods line. It also carries a
     * goods_rank integer and an images string.
     */
    @FormUrlEncoded
    @POST("api/group_order/submitComment")
    fun groupSubmitEvaluate(@Field("token") token: String,
                            @Field("order_id") orderId: Long,
                            @Field("goods_id") goods_id: Long,
                            @Field("goods_rank") goods_rank: Int,
                       @Field("comment") comment: String,
                       @Field("images") images: String
    ): Observable<BaseResponse>

    /**
     * The tracking number is sent as invoice_no here, whereas submitDelivery sends it as
     * shipping_no. Keep the two field names apart when changing either call.
     */
    @FormUrlEncoded
    @POST("api/group_order/submitDelivery")
    fun groupSubmitDelivery(@Field("token") token: String,
                       @Field("order_id") orderId: Long,
                       @Field("goods_id") goodsId: Long,
                       @Field("code") code: String,
                       @Field("invoice_no") shippingNo: String
    ): Observable<BaseResponse>
}
