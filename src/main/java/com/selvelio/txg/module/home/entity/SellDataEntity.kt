/*
 * A node with no fields of its own whose child list starts empty.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

class SellDataEntity : BaseNode() {
    override val childNode: MutableList<BaseNode> = arrayListOf();
}
