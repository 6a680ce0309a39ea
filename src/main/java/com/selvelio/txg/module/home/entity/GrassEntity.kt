/*
 * Carries one grass item; only id lacks a default, and params and title may be null.
 */
package com.selvelio.txg.module.home.entity

data class GrassEntity(
    val id: Int,
    val content: String = "",
    val images: String = "",
    val jump_type: Int = 0,
    val params: String? = null,
    val title: String? = null
)
