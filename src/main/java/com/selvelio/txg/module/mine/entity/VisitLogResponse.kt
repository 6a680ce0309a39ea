/*
 * Wraps browsing-history entries with two paging flags declared in the body, so data-class equals,
 * hashCode and copy ignore them.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class VisitLogResponse(
    val data: MutableList<VisitLogEntity> = mutableListOf()
) : BaseResponse() {
    /** 是否有更多 */
    var hasMore: Boolean = true
    /** 是否为加载更多 */
    var loadMore = false
}
