/*
 * Holds the logged-in user's profile and session token as parsed by Gson. Annotated fields read
 * snake-case JSON keys, while the rest, such as user_id, match their property names as written.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class UserInfoEntity(
    val id: Int,
    var nickname: String = "",
    val mobile: String = "",
    var avatar: String = "",
    val gender: String? = null,
    val birthday: String? = null,
    var money: String = "",
    val area: String? = null,
    val token: String,
    @SerializedName("chat_id")
    val chatId: String? = null,
    val user_id: Int,
    @SerializedName("valid_time_text")
    val vipValid:String?=null,
    @SerializedName("createtime")
    val createTime:Int,
    @SerializedName("expiretime")
    val expireTime:Int,
    @SerializedName("expires_in")
    val expiresIn:Int
)
