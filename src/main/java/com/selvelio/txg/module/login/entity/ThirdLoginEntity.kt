/*
 * Third-party login result; isBindMobile and userInfo use their Kotlin names as JSON keys.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class ThirdLoginEntity(
        val isBindMobile: Boolean = false,
        @SerializedName("is_member") val isMember:Boolean = false,
        val userInfo: UserInfoEntity? = null
)
