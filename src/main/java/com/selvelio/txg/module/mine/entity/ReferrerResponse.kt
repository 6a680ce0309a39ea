/*
 * Referrer lookup: whether a parent exists and that parent's details.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class ReferrerResponse(
    val data: ReferrerEntity? = null
) : BaseResponse()

/**
 * exist_parent is a nullable Boolean that defaults to false.
 */
data class ReferrerEntity(
    val exist_parent: Boolean? = false,
    val parent_info: ReferrerChildEntity? = null
)
