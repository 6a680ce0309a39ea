/*
 * Gson-mapped price record for one spec combination, keeping prices as strings exactly as received
 * alongside stock, image and earnings.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

/**
 * storeCount accepts either "store_count" or "stock_num" from JSON, group_price matches its key by
 * property name, and shareEarn stays null when absent.
 */
data class SpecPriceEntity(val id: Int,
                           val key: String = "",
                           @SerializedName("key_name") val keyName: String = "",
                           @SerializedName("market_price") val marketPrice: String = "",
                           val group_price:String="",
                           val price: String = "",
                           @SerializedName(value = "store_count", alternate = ["stock_num"]) val storeCount: Int = 0,
                           @SerializedName("spec_img") val specImage: String = "",
                           @SerializedName("share_earn") val shareEarn: String ?= null)
