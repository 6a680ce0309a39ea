/*
 * Holds one published post, where images is a single String and goods stays null when absent.
 */
package com.selvelio.txg.module.mine.entity

data class PublishEntity(
    val id: Long,
    val content: String = "",
    val images: String = "",
    val goods: PublishGoodsEntity? = null
)
