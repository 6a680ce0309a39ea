/*
 * Pair of pay and send prices, read from pay_price and send_price as strings.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class ListEntity(
    @SerializedName("pay_price")
    val payPrice: String = "",
    @SerializedName("send_price")
    val sendPrice: String = "",
)
