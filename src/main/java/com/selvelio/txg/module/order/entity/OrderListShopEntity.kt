package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * desc:订单列表商品商店
 */
data class OrderListShopEntity(
    val id: Int,
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("shop_img") val shopImg: String = ""
)
