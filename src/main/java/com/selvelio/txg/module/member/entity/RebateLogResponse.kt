/*
 * Page of rebate records, with paging flags hasMore (starting true) and loadMore.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 返利记录列表
 */
data class RebateLogResponse(val data: MutableList<RebateLogEntity> = ArrayList()) : BaseResponse() {
    var loadMore = false//是否是加载更多
    var hasMore = true
}
