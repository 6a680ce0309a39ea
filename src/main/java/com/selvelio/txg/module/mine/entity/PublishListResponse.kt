/*
 * Page of published posts with hasMore and loadMore paging flags.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class PublishListResponse(
    val data: MutableList<PublishEntity> = mutableListOf()
) : BaseResponse() {
    var hasMore = true
    var loadMore = false
}
