/*
 * Gson fills jumpType from the JSON key jump_type; jumpType and params are var, so they can change
 * after creation.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class BannerEntity(
    val title: String = "",
    val image: String = "",
    @SerializedName("jump_type")
    var jumpType: Int? = 0,
    var params: String? = null //参考数据
)
