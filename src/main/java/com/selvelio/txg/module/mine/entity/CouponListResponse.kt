/*
 * Holds parsed coupon entries plus two mutable paging flags, initially true and false.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class CouponListResponse(val data: MutableList<CouponListEntity> = arrayListOf()) :
    BaseResponse() {
    // 是否有更多数据
    var hasMore = true

    // 是否是加载更多数据
    var loadMore = false
}
