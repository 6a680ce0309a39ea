/*
 * Holds the order detail data Gson reads from snake_case keys: share id, goods count and fee,
 * coupons and cart items, with discount and delivery money kept as strings. Address and
 * selectCoupon are vars and can be changed after parsing.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

data class OrderSubmitDetailEntity(
        @SerializedName("share_id")
        val shareId: Int = 0,
        @SerializedName("goods_total_num")
        val goodsTotalNum: Int = 0,
        @SerializedName("goods_total_fee")
        val goodsTotalFee: Double = 0.0,
        @SerializedName("coupon_list")
        val couponList: List<OrderCouponEntity> = ArrayList(),
        @SerializedName("cart_list")
        val cartList: List<CartEntity> = ArrayList(),

        var address: OrderAddressEntity? = null,
        var selectCoupon: OrderCouponEntity? = null,

        val discount: String = "",
        @SerializedName("delivery_money")
        val deliveryMoney: String = ""
) {
    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it; it
     * starts at 0.0.
     */
    var useCouponTotalPrice: Double = 0.0
}
