/*
 * Comment text with its author's avatar and nickname, each defaulting to empty.
 */
package com.selvelio.txg.module.product.entity

data class CommentEntity(
    val content: String = "",

    val avatar: String = "",

    val nickname: String = ""
)
