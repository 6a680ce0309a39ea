/*
 * One comment in a list, mapped from JSON by Gson, where annotated fields read differently named
 * keys such as createtime and spec_key_name.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

data class CommentListEntity(
    val content: String = "",

    val images: List<String> = arrayListOf(),

    @SerializedName("createtime")
    val createTime: String = "",

    val avatar: String = "",

    val nickname: String = "",

    @SerializedName("spec_key_name")
    val specValue: String = "",

    @SerializedName("goods_rank_text")
    val rank: String = "",

    @SerializedName("goods_rank")
    val rankLevel: Int = 0
)
