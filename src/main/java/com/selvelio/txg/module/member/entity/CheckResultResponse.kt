/*
 * Result of checking an invite code: data holds the inviter's nickname and avatar, or is null.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 邀请码校验结果，uiEntity 与 inviteCode 由客户端在解析后带上
 */
data class CheckResultResponse(val data: CheckResultEntity? = null) : BaseResponse() {
    var uiEntity: MemberProductUIEntity? = null
    var inviteCode: String? = null
}

/**
 * Inviter profile; both fields may be null.
 */
data class CheckResultEntity(
    val nickname: String? = null,
    val avatar: String? = null
)
