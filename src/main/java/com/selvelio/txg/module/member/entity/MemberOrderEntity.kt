package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 会员订单列表项
 */
data class MemberOrderEntity(
    val id: Long = 0,
    @SerializedName("goods_name")
    val goodsName: String? = null,
    @SerializedName("goods_price")
    val goodsPrice: String? = null,
    @SerializedName("goods_num")
    val goodsNum: Int = 0,
    @SerializedName("order_amount")
    val orderAmount: String? = null,
    @SerializedName("order_status")
    val orderStatus: Int = 0,
    @SerializedName("shipping_status")
    val shippingStatus: String? = null,//"1" 已发货
    val image: String? = null
)
