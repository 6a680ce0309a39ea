package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * One shop's entry of the cart_list sent with submitOrder.
 */
data class SubmitOrderFormatEntity(
    @SerializedName("shop_id")
    val shopId: Int,
    @SerializedName("order_desc")
    val orderDesc: String,
    @SerializedName("coupon_id")
    val couponId: Int,
    @SerializedName("goods_id")
    val goodsId: Int,
    @SerializedName("goods_num")
    val goodsNumber: Int,
    @SerializedName("item_id")
    val itemId: Int,
    @SerializedName("cart_ids")
    val cartIds: String
)
