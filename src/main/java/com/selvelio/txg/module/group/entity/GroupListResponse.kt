/*
 * Wraps a GroupList; loadMore defaults to false and hasMore to true.
 */
package com.selvelio.txg.module.group.entity

import com.selvelio.lib.http.BaseResponse

data class GroupListResponse(val data: GroupList) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
