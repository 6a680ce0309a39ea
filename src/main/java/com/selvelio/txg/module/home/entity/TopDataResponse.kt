/*
 * Carries a nullable TopDataEntity inside the shared BaseResponse envelope.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class TopDataResponse(
    val data: TopDataEntity? = null
) : BaseResponse()
