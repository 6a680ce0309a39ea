package com.selvelio.txg.module.cart.entity

import com.selvelio.lib.http.BaseResponse

/**
 * The server sends no data; the view model fills in which line changed and to what count.
 */
class CartNumberChangeResponse : BaseResponse() {
    /**
     * Both stay 0 until the view model fills them in.
     */
    var cartId: Long = 0
    var currentNumber: Int = 0
}
