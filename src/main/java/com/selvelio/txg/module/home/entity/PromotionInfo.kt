/*
 * Carries one promoted goods item, with its active price and discount, as a BaseNode for
 * node-based adapter lists.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * childNode defaults to null, so the node has no children.
 */
data class PromotionInfo(
    val shop_count: String = "",
    val id: String = "",
    val goods_name: String = "",
    val image: String = "",
    val price: String = "",
    //活动价
    @SerializedName("active_price")
    val activePrice: String = "",
    //折扣
    @SerializedName("discount")
    val discount: String = "",
    override val childNode: MutableList<BaseNode>? = null
) :
    BaseNode()
