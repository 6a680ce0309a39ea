/*
 * Single-method callback that is given a SimplePopupWindow when invoked.
 */
package com.selvelio.txg.module.order.ui

interface OnItemClickListener {
    fun onClick(popupWindow: SimplePopupWindow)
}
