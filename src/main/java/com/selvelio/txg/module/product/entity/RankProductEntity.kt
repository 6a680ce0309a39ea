/*
 * Holds one ranked product as Gson maps it, with SerializedName binding snake_case JSON keys to
 * camelCase properties.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

/**
 * Only id and shopId lack defaults, so code constructing it must pass both.
 */
data class RankProductEntity(
    val id: Long,
    @SerializedName("goods_name") val goodsName: String = "",
    val image: String = "",
    val price: String = "",
    @SerializedName("market_price") val marketPrice: String = "",
    @SerializedName("is_new") val isNew: String = "",
    @SerializedName("share_earn") val shareEarn: String = "",
    @SerializedName("shop_id") val shopId: Long,
    @SerializedName("shop_name") val shopName: String = "",
    val rank: Int = 0,
)
