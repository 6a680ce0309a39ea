/*
 * Wraps a page of comments, with mutable paging flags kept outside data.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

data class CommentListResponse(
    val data: List<CommentListEntity> = arrayListOf()
) : BaseResponse() {
    var loadMore = false
    /**
     * Starts true until paging logic clears it.
     */
    var hasMore = true
}
