package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

/**
 * The server sends no data; the view model fills in the new follow state and count.
 */
class ShopFollowResponse : BaseResponse() {
    /**
     * Both fields are held on the client only. The reply carries neither of them.
     */
    var isFollow = false
    var followCount = 0
}
