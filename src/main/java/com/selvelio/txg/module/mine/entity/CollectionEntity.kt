/*
 * Collection entry used by both the goods list and the shop list. The mutable selected flag
 * carries the edit-mode selection, and equality ignores it.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 收藏项：id 为收藏 id，收藏商品时 goods 有值，收藏店铺时 shop 有值
 */
data class CollectionEntity(
    val id: Long,
    val goods: CollectionGoodsEntity? = null,
    val shop: CollectionShopEntity? = null
) {
    /** 是否被选中 */
    var selected: Boolean = false
}

/**
 * Collected goods with share data; shareUrl may be null, while the other strings default to empty.
 */
data class CollectionGoodsEntity(
    val id: Long,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    val price: String = "",
    @SerializedName("share_earn")
    val shareEarn: String = "",
    @SerializedName("share_url")
    val shareUrl: String? = null,
    @SerializedName("share_content")
    val shareContent: String = "",
    @SerializedName("share_images")
    val shareImages: List<String> = mutableListOf()
)
