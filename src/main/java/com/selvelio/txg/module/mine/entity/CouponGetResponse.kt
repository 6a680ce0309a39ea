/*
 * Extends the shared response type with a mutable list position that starts at zero.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

class CouponGetResponse: BaseResponse() {
    var uiPosition: Int = 0
}
