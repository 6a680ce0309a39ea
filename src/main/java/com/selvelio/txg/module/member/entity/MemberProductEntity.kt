/*
 * Carries a product's invite and member flags, the invite reward and an optional nested product.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * goods defaults to null.
 */
data class MemberProductEntity(
    @SerializedName("is_invite")
    val isInvite: Boolean = false,//是否通过邀请码
    @SerializedName("is_member")
    val isMember: Boolean = false,//是否是团长
    @SerializedName("invite_reward")
    val reward: Double = 0.0,//邀请奖励
    val goods: MemberProductChildEntity? = null
)
