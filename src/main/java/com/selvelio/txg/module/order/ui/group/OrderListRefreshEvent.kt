/*
 * Event naming which group order list Types should reload.
 */
package com.selvelio.txg.module.order.ui.group

class OrderListRefreshEvent(
        val refreshType: List<Type>
)
