/*
 * Collect result with a required code, while message and time default empty.
 */
package com.selvelio.txg.module.product.entity

data class CollectEntity(
        val code: Int,
        val msg: String = "",
        val time: String="",
        val data: Any? = null
)
