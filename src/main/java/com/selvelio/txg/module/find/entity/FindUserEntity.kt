/*
 * Immutable user record of id, nickname and avatar, compared by value as a data class.
 */
package com.selvelio.txg.module.find.entity

data class FindUserEntity(
    val id: Int,
    val nickname: String,
    val avatar: String
)
