package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/**
 * desc:商品物流信息
 */
data class OrderShippingResponse(val data: OrderShippingEntity? = null) : BaseResponse()
