/*
 * Product entry with a shop id and count, kept as a leaf node because its child list defaults to
 * null.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

data class HotGoodInfo(
    var shop_id: String = "",
    val shop_count: String = "",
    val id: String = "",
    val goods_name: String = "",
    val image: String = "",
    val price: String = "",
    override val childNode: MutableList<BaseNode>? = null
): BaseNode()
