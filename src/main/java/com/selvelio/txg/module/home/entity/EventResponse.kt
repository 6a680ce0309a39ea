/*
 * Puts one event into the shared HTTP response base; data defaults to null.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class EventResponse(
    val data: EventEntity? = null
) : BaseResponse()
