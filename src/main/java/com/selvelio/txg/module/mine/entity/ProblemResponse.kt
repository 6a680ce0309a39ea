/*
 * Wraps a problem list in the shared response type, defaulting to an empty list.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class ProblemResponse(
    val data: MutableList<ProblemEntity> = mutableListOf()
) : BaseResponse()
