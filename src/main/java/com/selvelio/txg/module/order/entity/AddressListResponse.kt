package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/**
 * Wraps the address list; an absent data field yields an empty list.
 */
data class AddressListResponse(
    val data: MutableList<OrderAddressEntity> = mutableListOf()
) : BaseResponse()
