/*
 * Carries one recommended goods item as a BaseNode, like PromotionInfo but without an active price
 * or discount.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

data class RecommendInfo(
    val shop_count: String = "",
    val id: String = "",
    val goods_name: String = "",
    val image: String = "",
    val price: String = "",
    override val childNode: MutableList<BaseNode>? = null
) :
    BaseNode()
