/*
 * Holds two mutable flags: whether all items are checked, and whether any item is.
 */
package com.selvelio.txg.module.mine.ui

data class CheckStatusEntity(var allCheck: Boolean = false, var checkAny: Boolean = false)
