/*
 * Detail of one member order: the consignee and address, the single goods line with price and
 * quantity, the order amount, info lines, and the shipping status with carrier code and number.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * 会员订单详情
 */
data class MemberOrderDetailResponse(val data: MemberOrderDetailEntity? = null) : BaseResponse()

/**
 * Money fields are strings; when absent, goodsNum defaults to 0 and orderInfo to an empty list.
 */
data class MemberOrderDetailEntity(
    val id: Long = 0,
    val consignee: String? = null,
    val mobile: String? = null,
    @SerializedName("full_address")
    val fullAddress: String? = null,
    @SerializedName("goods_name")
    val goodsName: String? = null,
    @SerializedName("goods_price")
    val goodsPrice: String? = null,
    @SerializedName("goods_num")
    val goodsNum: Int = 0,
    val image: String? = null,
    @SerializedName("order_amount")
    val orderAmount: String? = null,
    @SerializedName("order_info")
    val orderInfo: List<String> = ArrayList(),
    @SerializedName("shipping_status")
    val shippingStatus: String? = null,
    @SerializedName("shipping_code")
    val shippingCode: String? = null,
    @SerializedName("shipping_no")
    val shippingNo: String? = null
)
