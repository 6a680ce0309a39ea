/*
 * Wraps a page of withdrawal records; data defaults to an empty list, with two paging flags.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class WithdrawListResponse(
        val data: List<WithdrawEntity> = ArrayList()
        ) : BaseResponse() {
        var loadMore = false    // true加载下一页
        var hasMore = true      // 是否还有更多数据
}
