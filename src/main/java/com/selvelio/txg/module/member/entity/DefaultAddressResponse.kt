package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.order.entity.OrderAddressEntity

/**
 * 默认收货地址，没有时 data 为 null
 */
data class DefaultAddressResponse(var data: OrderAddressEntity? = null) : BaseResponse()
