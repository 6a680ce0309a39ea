/*
 * Wraps hot products in the base response; its paging flags lie outside equals and copy.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class HotGoodsResponse(
    val data: MutableList<HotGoodEntity> = mutableListOf(),
) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
