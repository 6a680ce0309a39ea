/*
 * Holds one problem summary, where images is a single String and only id lacks a default.
 */
package com.selvelio.txg.module.mine.entity

data class ProblemEntity(
    val id: Long,
    val title: String = "",
    val images: String = "",
    val desc: String = "",
    val content: String = ""
)
