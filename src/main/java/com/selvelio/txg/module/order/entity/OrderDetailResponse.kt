package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/** 订单详情Response */
data class OrderDetailResponse(
    val data: OrderDetailEntity? = null
) : BaseResponse()
