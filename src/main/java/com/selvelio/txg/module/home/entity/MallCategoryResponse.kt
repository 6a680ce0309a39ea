/*
 * Base response carrying one nullable category payload that callers must null-check.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class MallCategoryResponse(
    val data: MallCategoryEntity? = null
) : BaseResponse()
