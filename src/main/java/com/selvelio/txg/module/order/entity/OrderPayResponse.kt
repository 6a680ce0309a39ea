package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/**
 * desc:支付信息response
 */
data class OrderPayResponse(
    val data: OrderPayEntity
) : BaseResponse()
