package com.selvelio.txg.module.find.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 关联商品列表 | hasMore and isLoadMore are set by the view model.
 */
data class AssociateProductResponse(val data: MutableList<AssociateProductEntity> = arrayListOf()) : BaseResponse() {
    /**
     * hasMore starts true, so a page counts as possibly followed until set otherwise.
     */
    var hasMore = true
    var isLoadMore = false
}
