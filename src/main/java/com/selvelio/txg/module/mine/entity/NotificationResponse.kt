/*
 * Wraps a notification list in the shared response type, with two mutable paging flags kept
 * outside the constructor.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class NotificationResponse(
        val data: MutableList<NotificationEntity> = mutableListOf()
) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
