package com.selvelio.txg.module.cart.adapter

import com.selvelio.txg.module.cart.entity.CartProductEntity

/**
 * Cart row events; uiPosition is the row's position in the cart adapter's data.
 * numberChange type: 0 one less, 1 one more, any other value sets originNumber itself.
 */
interface OnCartItemSelectedListener {
    /**
     * Fired after selection changes, for example when a shop header selects or clears all its
     * lines.
     */
    fun changed()

    fun numberChange(uiPosition: Int, type: Int, originNumber: Int, maxCount: Int)

    fun itemDelete(uiPosition: Int)

    fun itemClick(uiPosition: Int, product: CartProductEntity)
}
