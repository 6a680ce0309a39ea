package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * One second-level category with its goods; the goods are its child nodes.
 */
data class MarketCateListEntity(
    val id: Int,
    val name: String = "",
    val goods: MutableList<SellEntity> = mutableListOf()
) : BaseNode() {
    /**
     * The goods list itself serves as the children, so edits to goods change this node's children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = goods as MutableList<BaseNode>
}
