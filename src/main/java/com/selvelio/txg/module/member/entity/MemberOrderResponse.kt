/*
 * Holds one page of member orders, empty by default; the paging flags sit outside the data-class
 * equals and copy.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 团长订单列表
 */
data class MemberOrderResponse(val data: List<MemberOrderEntity> = ArrayList()) : BaseResponse() {
    var loadMore = false//是否是加载更多
    var hasMore = true
}
