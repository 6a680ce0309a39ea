/*
 * Holds one shop entry with its name, image, goods and collect counts, a goods list and a
 * weekly-new flag, read from snake_case JSON keys through Gson names.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class CollectionShopEntity(
    val id: Long,
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("shop_img") val shopImg: String = "",
    @SerializedName("goods_count") val goodsCount: Int = 0,
    @SerializedName("collect_count") val collectCount: Int = 0,
    val goods: MutableList<CollectionShopGoodsEntity> = mutableListOf(),
    @SerializedName("week_new") val weekNew: Boolean = false

) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var selected: Boolean = false
}
