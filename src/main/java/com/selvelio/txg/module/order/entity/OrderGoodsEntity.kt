/*
 * Gson model for one goods line of an order being placed. Its JSON fields are read-only values
 * with defaults. selectCoupon and useCouponTotalPrice are mutable, for the app to set while the
 * order is built.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * 下单商品 | A goods line of an order being placed; cart_id is empty on buy now.
 */
data class OrderGoodsEntity(
    @SerializedName("cart_id")
    val cartId: String = "",
    @SerializedName("goods_id")
    val goodsId: Int = 0,
    @SerializedName("item_id")
    val itemId: String = "",
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    @SerializedName("goods_price")
    val goodsPrice: String = "",
    @SerializedName("goods_num")
    val goodsNumber: Int = 0,
    @SerializedName("share_earn")
    val shareEarn: String? = null,
    @SerializedName("is_free_shipping")
    val isFreeFreight: Boolean = true,
    @SerializedName("shop_shipping_fee")
    val freight: Double = 0.0,
    var selectCoupon: OrderCouponEntity? = null
) {
    /**
     * Declared in the body, so it is left out of the data-class equals, hashCode, copy and
     * toString, and a copy starts again at 0.0.
     */
    var useCouponTotalPrice: Double = 0.0
}
