package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * Shop category (Serializable: it travels inside ShopEntity); its child list is linked into childNode by the view models.
 */
data class ShopCategoryEntity(
    val id: Int,
    val name: String = "",
    val image: String = "",
    val child: MutableList<ShopCateSecondEntity> = mutableListOf()
) : BaseNode(), Serializable {
    /**
     * A var that starts null. Until child is linked in here, this node exposes no sub-categories.
     */
    override var childNode: MutableList<BaseNode>? = null
}
