/*
 * A category node extending BaseNode; Gson fills child from the JSON key sub_menu.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

data class CategorySecondEntity(
    val id: Int,
    val name: String = "",
    @SerializedName("sub_menu")
    val child: List<CategoryThirdEntity> = mutableListOf()
) : BaseNode() {

    /**
     * Stays null, so the BaseNode tree sees no child nodes, whatever child holds.
     */
    override var childNode: MutableList<BaseNode>? = null
}
