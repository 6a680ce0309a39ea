/*
 * Carries a third-party login result: whether it succeeded, plus its code.
 */
package com.selvelio.txg.utils

data class ThirdLoginEvent(val success: Boolean, val code: String)
