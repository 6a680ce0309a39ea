package com.selvelio.txg.module.mine.entity

import java.io.Serializable

/**
 * 推荐人信息
 */
data class ReferrerChildEntity(
    val avatar: String? = null,
    val nickname: String? = null,
    val mobile: String? = null,
    val invite_code: String? = null
) : Serializable
