/*
 * Holds one product from a search result, read from JSON with Gson. Annotated fields take their
 * values from the snake_case keys, and prices and the discount stay as strings.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * The null childNode makes this a leaf node with no children when it is shown through a node-based
 * adapter.
 */
data class SearchProductEntity(
    val id: Int,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    val price: String = "",
    @SerializedName("sales_sum")
    val saleCount: Int = 0,
    @SerializedName("is_recommend")
    val isRecommend: String = "",
    @SerializedName("shop_count")
    val shopCount: Int = 0,
    @SerializedName("plus_price")
    val plusPrice: String = "",
    @SerializedName("active_price")
    val activePrice: String = "",
    @SerializedName("discount")
    val discount: String = "",
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode()
