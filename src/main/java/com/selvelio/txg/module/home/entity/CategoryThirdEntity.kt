/*
 * A leaf node for a tree-list adapter, holding one third-level category's id, name and image.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

data class CategoryThirdEntity(
    val id: Int,
    val name: String = "",
    val image: String = ""
) : BaseNode() {
    /**
     * A null child list leaves this node with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>? = null
}
