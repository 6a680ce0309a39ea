/*
 * Member card response: membership state, invite code, earnings, level and progress, a share link,
 * level descriptions and card benefits with HTML play rules. Nearly every field is nullable.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * 会员卡信息
 */
data class MemberCardResponse(val data: MemberCardEntity? = null) : BaseResponse()

/**
 * Earnings and progress are strings, not numbers, so they need parsing before any arithmetic.
 */
data class MemberCardEntity(
    val isMember: Boolean = false,//是否是会员
    @SerializedName("invite_code")
    val inviteCode: String? = null,
    val earnings: String? = null,//收益
    @SerializedName("level_image")
    val levelImage: String? = null,
    @SerializedName("level_name")
    val levelName: String? = null,
    @SerializedName("next_level_name")
    val nextLevelName: String? = null,
    val progress: String? = null,//等级进度
    @SerializedName("share_url")
    val shareUrl: String? = null,
    @SerializedName("level_desc")
    val levelDesc: List<LevelDescEntity>? = null,
    @SerializedName("card_info")
    val cardInfo: CardInfoEntity? = null
)

/**
 * One level's name and its explanation.
 */
data class LevelDescEntity(
    val name: String? = null,
    val explain: String? = null
)

/**
 * interest defaults to an empty list, so it can be iterated without a null check.
 */
data class CardInfoEntity(
    val interest: MutableList<InterestEntity> = ArrayList(),//权益
    @SerializedName("play_desc")
    val playDesc: String? = null//玩法说明 html
)
