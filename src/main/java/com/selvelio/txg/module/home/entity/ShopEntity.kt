package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Shop detail; passed between the shop screens as a Serializable extra.
 */
data class ShopEntity(
    val id: Int,
    @SerializedName("shop_name")
    val shopName: String = "",
    @SerializedName("shop_img")
    val shopImg: String = "",
    @SerializedName("goods_count")
    val goodsCount: Int = 0,
    @SerializedName("collect_count")
    var collectCount: Int = 0,
    @SerializedName("is_collect")
    var isCollect: Boolean = false,
    val cat: MutableList<ShopCategoryEntity> = mutableListOf()
) : Serializable
