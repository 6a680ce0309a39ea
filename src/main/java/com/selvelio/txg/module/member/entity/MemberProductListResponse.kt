/*
 * Holds one page of member list products, empty by default, with paging flags outside data-class
 * equality.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

data class MemberProductListResponse(val data: List<MemberListProductEntity> = ArrayList()) : BaseResponse() {
    var loadMore = false//是否是加载更多
    var hasMore = true
}
