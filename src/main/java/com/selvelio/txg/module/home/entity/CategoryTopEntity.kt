/*
 * Top-level category read from JSON by Gson, with an ad image, jump type and params, and a list of
 * second-level categories under the key tmenu.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class CategoryTopEntity(
    val id: Int,
    val name: String = "",
    @SerializedName("ad_image")
    val image: String = "",
    @SerializedName("jump_type")
    val jumpType: Int? = 0,
    val params: String? = null,
    @SerializedName("tmenu")
    val child: List<CategorySecondEntity> = arrayListOf()
)
