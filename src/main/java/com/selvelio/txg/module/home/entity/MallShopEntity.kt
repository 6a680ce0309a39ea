package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * Mall shop with a strip of its goods (a leaf node).
 */
data class MallShopEntity(
    val id: Int,
    @SerializedName("shop_name")
    val shopName: String = "",
    @SerializedName("shop_img")
    val shopImg: String = "",
    val goods: MutableList<SearchProductEntity> = mutableListOf(),
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode()
