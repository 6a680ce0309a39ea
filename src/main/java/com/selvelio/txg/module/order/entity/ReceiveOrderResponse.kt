/*
 * Extends BaseResponse with a mutable uiPosition that defaults to 0.
 */
package com.selvelio.txg.module.order.entity

import com.selvelio.lib.http.BaseResponse

class ReceiveOrderResponse : BaseResponse() {
    var uiPosition: Int = 0
}
