/*
 * Wraps the delivery-method list in a BaseResponse; it defaults to empty when absent.
 */
package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

data class DeliveryResponse(
        val data: List<DeliveryEntity> = mutableListOf()
) : BaseResponse()
