package com.selvelio.txg.module.cart.entity

/**
 * 选中状态 | Selection summary: all selected, any selected and the selected total.
 */
class CartSelectedEntity {
    var allSelected = false
    var selectAny = false
    /**
     * Kept as text like the server's prices. It reads "0" before any total is set.
     */
    var totalPrice = "0"
}
