/*
 * Shop record read by Gson from snake_case JSON keys, with its goods listed.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

data class ShopEntity(
    val id: Int,
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("shop_img") val shopImg: String = "",
    @SerializedName("businessicence_img") val licenceImg: String? = null,
    @SerializedName("shop_goods") val shopGoods: MutableList<ShopGoodsEntity> = mutableListOf()
)
