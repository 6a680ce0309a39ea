package com.selvelio.txg.module.find.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 点赞/删除评论结果 | uiIndex is the list row the request was made for, set by the view model.
 */
class BaseLikeResponse : BaseResponse() {
    /**
     * Defaults to 0, the first row, when not set.
     */
    var uiIndex = 0
}
