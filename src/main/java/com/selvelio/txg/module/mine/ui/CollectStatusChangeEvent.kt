/*
 * Pairs a type string with its CheckStatusEntity check flags.
 */
package com.selvelio.txg.module.mine.ui

data class CollectStatusChangeEvent(val type: String, val checkStatus: CheckStatusEntity)
