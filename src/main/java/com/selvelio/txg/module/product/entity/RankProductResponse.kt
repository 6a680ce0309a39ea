/*
 * Wraps a ranked product list in BaseResponse, adding paging flags kept outside equals and copy.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

data class RankProductResponse(val data: List<RankProductEntity> = ArrayList()) : BaseResponse() {
    // 是否正在加载更多
    var loadMore = false

    // 是否有更多
    var hasMore = true
}
