/*
 * Wraps a mutable SellEntity list, and keeps local paging state in loadMore and hasMore outside
 * the constructor.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class TopProductResponse(
    val data: MutableList<SellEntity> = ArrayList()
) : BaseResponse() {
    //本地
    var loadMore = false
    var hasMore = true //是否还有下页
}
