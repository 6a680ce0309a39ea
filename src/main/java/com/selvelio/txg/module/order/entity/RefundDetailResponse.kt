package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * data may be null when the reply carries none. goods and refundInfo inside it may each be null as
 * well.
 */
class RefundDetailResponse(val data: RefundDetailEntity? = null) : BaseResponse()

data class RefundDetailEntity(
    val goods: RefundGoodsEntity? = null,
    @SerializedName("refund_info")
    val refundInfo: RefundInfoEntity? = null
)

/**
 * 退款进度 | status: 0 in review, 1 passed, 2 sent back, 3 received, 4 exchanged, 5 refunded,
 * -1 refused, -2 cancelled; need_send: the buyer has to send the goods back.
 */
data class RefundInfoEntity(
    val status: Int = 0,
    @SerializedName("need_send")
    val needSend: Boolean = false,
    val images: MutableList<String> = mutableListOf(),
    val info: MutableList<String> = mutableListOf()
)
