/*
 * Holds an id, diff, last_time, nickname and avatar, each with a default.
 */
package com.selvelio.txg.module.product.entity

data class Group(
        val id: String = "",
        val diff: String = "",
        val last_time: Long = 0,
        val nickname: String = "",
        val avatar: String = ""
)
