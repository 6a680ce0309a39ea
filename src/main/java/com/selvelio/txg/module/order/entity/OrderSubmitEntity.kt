/*
 * Gson fills order_amount and order_sn through the constructor; orderId and uiPosition are body
 * vars that equals and copy ignore.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

data class OrderSubmitEntity(
        @SerializedName("order_amount")
        val orderAmount: Double,

        @SerializedName("order_sn")
        val orderSignNumber: String
) {
    var orderId: Long = 0

    //ui 用
    var uiPosition: Int = 0
}
