/*
 * An event read by Gson, which maps the keys shop_id and goods_group onto a shop id and a mutable
 * list of product entities.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class EventEntity(
    val id: Int,
    @SerializedName("shop_id")
    val shopId: Int,
    val title: String = "",
    val image: String = "",
    @SerializedName("goods_group")
    val goodsGroup: MutableList<SearchProductEntity> = arrayListOf()
)
