package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * desc:商品物流信息
 */
data class OrderShippingEntity(
    @SerializedName("shipping_code") val shippingCode: String = "",
    @SerializedName("shipping_no") val shippingNo: String = "",
    @SerializedName("shipping_name") val shippingName: String = "",
    val image: String? = ""
)
