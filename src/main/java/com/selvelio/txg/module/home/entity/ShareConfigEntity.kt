/*
 * Holds sharing texts read from JSON: a title, general share content and the content used when
 * sharing a product.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class ShareConfigEntity(
    @SerializedName("share_title")
    val shareTitle: String = "",
    @SerializedName("share_content")
    val shareContent: String = "",
    @SerializedName("share_goods_content")
    val productContent: String = ""
)
