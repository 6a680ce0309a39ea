package com.selvelio.txg.module.member.entity

/**
 * 邀请的用户
 */
data class InviteEntity(
    val id: Long = 0,
    val nickname: String? = null,
    val avatar: String? = null,
    val createtime: String? = null
)
