/*
 * Holds the group order payload. Snake_case keys map to share id, total fee, total count and
 * coupons, while groups, goods and address use their own field names. Only address is mutable.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

data class OrderSubmitGroupEntity(
    @SerializedName("share_id")
    val shareId: Int = 0,
    val groups: List<String> = ArrayList(),
    @SerializedName("total_fee")
    val goodsTotalFee: Double = 0.0,
    @SerializedName("total_num")
    val goodsTotalNum: Int = 0,
    @SerializedName("coupon_list")
    val couponList: List<OrderCouponEntity> = ArrayList(),
    val goods: OrderGoodsEntity? = null,
    var address: OrderAddressEntity? = null
)
