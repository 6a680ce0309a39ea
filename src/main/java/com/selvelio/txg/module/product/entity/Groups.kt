/*
 * Product record mapped by Gson; only shopCount has a default, so construction needs every other
 * field.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

data class Groups(
    val id: Int,
    @SerializedName("shop_count")
    val shopCount: Int = 0,
    @SerializedName("goods_name")
    val goodsName: String,
    val image: String,
    val price: String)
