/*
 * One page of mall shops, with flags for appending and for further pages.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class MallShopResponse(
    val data: MutableList<MallShopEntity> = mutableListOf()
) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
