/*
 * Wraps OrderSubmitDetailEntity in BaseResponse; data defaults to null.
 */
package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

data class OrderSubmitDetailResponse(
        val data: OrderSubmitDetailEntity? = null
) : BaseResponse()
