/*
 * Holds a title, image and jump type; only jump_type has no default.
 */
package com.selvelio.txg.module.home.entity

data class ActivityEntity(
    val title: String = "",
    val image: String = "",
    val jump_type: Int,
    val params: String? = null
)
