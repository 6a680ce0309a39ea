/*
 * Wraps a nullable WelfareEntity in BaseResponse; the welfare request returns it.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class WelfareResponse(
    val data: WelfareEntity? = null
) : BaseResponse()
