/*
 * Response holding guide items in a mutable list, default empty.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class GuideListResponse(
    val data: MutableList<GuideListEntity> = arrayListOf()
): BaseResponse()
