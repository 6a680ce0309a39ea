/*
 * Wraps a single required payment entity in the shared response type.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class PayOrderResponse(
        val data: PayOrderEntity
) : BaseResponse()
