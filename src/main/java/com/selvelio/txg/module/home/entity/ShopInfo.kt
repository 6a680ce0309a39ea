/*
 * Describes one shop, with its contact details, location as lng/lat strings, opening hours and
 * distance.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

/**
 * isDelivery is a numeric flag that defaults to 0, and every other field defaults to null.
 */
data class ShopInfo(
    val id: String? = null,
    val shop_name: String? = null,
    val address: String? = null,
    val lng: String? = null,
    val lat: String? = null,
    val mobile: String? = null,
    @SerializedName("business_time")
    val businessTime: BusinessTimeEntity? = null,
    val distance: String? = null,
    @SerializedName("is_delivery")
    val isDelivery: Int = 0
)
