package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * Sub-category of a shop category (a leaf node).
 */
data class ShopCateSecondEntity(
    val id: Int,
    val name: String = "",
    val image: String = ""
) : BaseNode(), Serializable {
    /**
     * Always null: a sub-category is the deepest level of this tree.
     */
    override val childNode: MutableList<BaseNode>? = null
}
