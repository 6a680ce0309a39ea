/*
 * Wraps one required problem detail in the shared response type.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class ProblemDetailResponse(
    val data: ProblemDetailEntity
) : BaseResponse()
