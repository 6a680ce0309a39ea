/*
 * Gson-mapped result of submitting an order: an Int amount and the order_sn string.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class SubmitOrderEntity(
    @SerializedName("order_amount")
    val orderAmount: Int,
    @SerializedName("order_sn")
    val orderSn: String = ""
)
