/*
 * Page of balance records with hasMore and loadMore paging flags.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class BalanceListResponse(
    val data: MutableList<BalanceListEntity> = mutableListOf()
) : BaseResponse() {
    var hasMore = true
    var loadMore = false
}
