/*
 * Wraps OrderSubmitEntity in BaseResponse; data defaults to null.
 */
package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

data class OrderSubmitResponse(
        val data: OrderSubmitEntity? = null
) : BaseResponse()
