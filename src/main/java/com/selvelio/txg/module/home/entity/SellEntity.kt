/*
 * Holds one product for sale, read from JSON with Gson. Annotated fields map snake_case keys, and
 * isNew is the only nullable string.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * The null childNode makes this a leaf node with no children.
 */
data class SellEntity(
    val id: Int,
    @SerializedName("goods_name")
    val goodName: String = "",
    val image: String = "",
    val price: String = "",
    @SerializedName("market_price")
    val marketPrice: String = "",
    @SerializedName("is_new")
    val isNew: String? = null,
    @SerializedName("share_earn")
    val shareEarn: String = "",
    @SerializedName("sales_sum")
    val salesSum: Int = 0,
    @SerializedName("store_count")
    val storeCount: Int = 0,
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode()
