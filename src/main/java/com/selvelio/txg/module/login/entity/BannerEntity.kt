/*
 * Holds one banner item parsed from JSON, with the jump_type key mapped onto jumpType.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class BannerEntity(
        val title: String = "",
        val image: String = "",
        @SerializedName("jump_type") val jumpType : Int,//jump_type=》1-不跳转，2-h5，3-内部路由，4-app跳转
        val params: String= ""//需要跳转的地址或路由
)
