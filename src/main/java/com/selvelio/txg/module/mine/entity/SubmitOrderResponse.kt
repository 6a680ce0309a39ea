/*
 * Wraps a SubmitOrderEntity as the required data of a BaseResponse.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class SubmitOrderResponse(
    val data: SubmitOrderEntity
) : BaseResponse()
