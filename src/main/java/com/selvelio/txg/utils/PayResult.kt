/*
 * Holds whether a payment succeeded, its description and a UI position.
 */
package com.selvelio.txg.utils

data class PayResult(val paySuccess: Boolean = false,
                     val payDesc: String = "",
                     val uiPosition: Int = 0)
