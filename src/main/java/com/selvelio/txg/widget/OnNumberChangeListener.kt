/*
 * Callback that receives a type code, the new count and the current maximum.
 */
package com.selvelio.txg.widget

interface OnNumberChangeListener {
    fun change(type: Int, originNumber: Int, maxCount: Int)
}
