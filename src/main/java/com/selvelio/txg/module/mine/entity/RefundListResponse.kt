/*
 * Holds a list of refund entries, with mutable paging flags hasMore (starts true) and loadMore
 * (starts false).
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class RefundListResponse(
    val data: MutableList<RefundListEntity> = mutableListOf()
) : BaseResponse() {

    var hasMore = true

    var loadMore = false

}
