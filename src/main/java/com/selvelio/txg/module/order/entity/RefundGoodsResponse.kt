/*
 * A response whose data field holds a nullable RefundGoodsEntity. The goods fields default to zero
 * or empty, and the price and total are kept as strings.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

class RefundGoodsResponse(val data: RefundGoodsEntity? = null) : BaseResponse()

/**
 * 退款商品 | The goods line a refund is asked for.
 */
data class RefundGoodsEntity(
    @SerializedName("goods_id")
    val goodsId: Long = 0,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    @SerializedName("goods_price")
    val goodsPrice: String = "",
    @SerializedName("goods_num")
    val goodsNumber: Int = 0,
    @SerializedName("total_amount")
    val totalAmount: String = ""
)
