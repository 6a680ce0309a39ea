/*
 * Activity offer on goods, with count, type, price, image and time window read from snake_case
 * JSON keys.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

data class ShopGoods(
    @SerializedName("shop_count") val shopCount: Int = 0,
    @SerializedName("active_type") val activeType: Int = 0,
    @SerializedName("active_price") val activePrice: String,
    @SerializedName("active_image") val activeImage: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String
)
