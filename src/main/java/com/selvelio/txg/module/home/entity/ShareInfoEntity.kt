/*
 * Holds share text, which may be null, and a list of image strings read from JSON.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class ShareInfoEntity(
    @SerializedName("share_content")
    val shareContent: String? = "",
    @SerializedName("share_images")
    val shareImages: MutableList<String> = mutableListOf()
)
