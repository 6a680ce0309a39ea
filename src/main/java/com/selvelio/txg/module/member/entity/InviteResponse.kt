/*
 * Page of invited users; hasMore starts true until paging clears it.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 邀请列表
 */
data class InviteResponse(val data: MutableList<InviteEntity> = ArrayList()) : BaseResponse() {
    var loadMore = false//是否是加载更多
    var hasMore = true
}
