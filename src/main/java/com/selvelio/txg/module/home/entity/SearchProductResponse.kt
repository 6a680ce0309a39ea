/*
 * Wraps a list of search products in a BaseResponse, plus two paging flags.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class SearchProductResponse(
    val data: MutableList<SearchProductEntity> = arrayListOf()
) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
