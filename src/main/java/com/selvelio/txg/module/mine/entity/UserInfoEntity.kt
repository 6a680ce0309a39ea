/*
 * Holds one user's profile for Gson, mapping vip_end_date and user_card onto memberDate and
 * userCard; constructor defaults such as "未绑定" for mobile fill omitted values, and Serializable
 * allows writing it whole.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserInfoEntity(
    val id: Int,
    var nickname: String? = null,
    var mobile: String = "未绑定",
    var avatar: String = "",
    var gender: String = "保密",
    var birthday: String? = null,
    var money: String = "0.0",
    var area: String = "未设置",
    @SerializedName("vip_end_date")
    var memberDate: String = "",
    var province: Int = 0,
    var city: Int = 0,
    var district: Int = 0,
    @SerializedName("user_card")
    var userCard: UserCardGradeEntity
) : Serializable
