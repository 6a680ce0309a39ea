package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/**
 * Wraps one address; data stays null when the response carries none.
 */
data class AddressDetailResponse(
    val data: AddressDetailEntity? = null
) : BaseResponse()
