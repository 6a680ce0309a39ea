package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * desc:订单列表item
 */
data class OrderListEntity(
    val id: Long = 0,
    @SerializedName("order_sn")
    val orderSignNumber: String = "",
    @SerializedName("total_amount")
    val totalAmount: String? = null,
    @SerializedName("order_status")
    var orderStatus: String = "0",
    @SerializedName("pay_status")
    var payStatus: String = "0",
    @SerializedName("shipping_status")
    var shippingStatus: String = "0",
    val status: Int? = 0,
    val people: String? = null,
    val share_url: String = "",
    val shops: OrderListShopEntity? = null,
    val goods: MutableList<OrderListGoodsEntity> = mutableListOf(),
    @SerializedName("total_num")
    var totalNumber: Int = 0
)
