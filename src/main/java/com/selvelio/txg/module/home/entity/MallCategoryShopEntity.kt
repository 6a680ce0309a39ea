package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * Shop icon of a mall category page (a leaf node).
 */
data class MallCategoryShopEntity(
    val id: Int,
    @SerializedName("shop_name")
    val shopName: String = "",
    @SerializedName("shop_img")
    val shopImg: String = "",
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode()
