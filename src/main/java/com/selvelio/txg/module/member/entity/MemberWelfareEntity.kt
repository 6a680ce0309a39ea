package com.selvelio.txg.module.member.entity

/**
 * 会员福利
 */
data class MemberWelfareEntity(
    val title: String? = null,
    val desc: String? = null
)
