/*
 * Holds one goods item's id, owning shop id and image from JSON.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class CollectionShopGoodsEntity(
    val id: Long,
    @SerializedName("shop_id") val shopId: Long,
    val image: String = ""
)
