/*
 * Login result parsed from JSON; unannotated isNew matches its own name, while the other fields
 * use their @SerializedName keys.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class LoginEntity(
        @SerializedName("is_member") val isMember: Boolean = false,
        //未填写邀请码 需要填写邀请码
        val isNew: Boolean,
        @SerializedName("novice_welfare") val noviceWelfare: String = "",
        @SerializedName("userinfo") val userInfo: UserInfoEntity
)
