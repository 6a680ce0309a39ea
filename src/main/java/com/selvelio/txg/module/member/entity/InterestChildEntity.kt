package com.selvelio.txg.module.member.entity

/**
 * 会员权益项
 */
data class InterestChildEntity(
    val title: String? = null,
    val desc: String? = null,
    val image: String? = null
)
