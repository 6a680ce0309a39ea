/*
 * Holds one hot-selling product parsed from JSON; snake_case keys map to camelCase fields, and
 * prices stay strings.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

data class HotGoodEntity(
    val id: Int,
    @SerializedName("goods_name")
    val goodName: String = "",
    val image: String = "",
    @SerializedName("is_new")
    val isNew: String = "",
    @SerializedName("market_price")
    val marketPrice: String = "",
    val price: String = "",
    @SerializedName("share_earn")
    val shareEarn: String = "",
) : BaseNode() {
    /**
     * A null child list makes each product a leaf in the adapter's node tree.
     */
    override val childNode: MutableList<BaseNode>? = null
}
