/*
 * Guide item with a numeric id; text fields default empty.
 */
package com.selvelio.txg.module.mine.entity

data class GuideListEntity(
    val id: Long,
    val title: String = "",
    val image: String = "",
    val desc: String = ""
)
