/*
 * Gson-mapped binding state: a mobile string and a bind_wechat flag that defaults to false.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class UserBindEntity(
    val mobile: String = "",
    @SerializedName("bind_wechat")
    val bindWeChat: Boolean = false
)
