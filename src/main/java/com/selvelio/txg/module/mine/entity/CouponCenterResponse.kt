/*
 * Wraps a coupon list in the shared response type and adds two paging flags.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class CouponCenterResponse(
    val data: MutableList<CouponEntity> = mutableListOf()
) : BaseResponse() {


    var hasMore = true
    var loadMore = false

}
