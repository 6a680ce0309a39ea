package com.selvelio.txg.module.find.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 动态评论列表 | hasMore and isLoadMore are set by the view model.
 */
data class FindCommentResponse(val data: MutableList<ArticleCommentEntity> = arrayListOf()) : BaseResponse() {
    /**
     * hasMore starts true, so a page counts as possibly followed until set otherwise.
     */
    var hasMore = true
    var isLoadMore = false
}
