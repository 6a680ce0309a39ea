/*
 * Wraps a list of order entries in the shared response type, adding paging flags.
 */
package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

/**
 * desc:订单列表response
 */
data class OrderListResponse(
    val data: List<OrderListEntity> = arrayListOf()
) : BaseResponse() {
    var hasMore = true

    var loadMore = false
}
