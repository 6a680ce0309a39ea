/*
 * Page of collection entries; hasMore starts true and loadMore false.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class CollectionListResponse(
    val data: MutableList<CollectionEntity> = mutableListOf()
) : BaseResponse() {
    var hasMore = true
    var loadMore = false
}
