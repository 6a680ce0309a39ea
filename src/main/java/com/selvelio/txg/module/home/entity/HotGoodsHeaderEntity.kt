/*
 * Field-free node whose null child list keeps it a leaf in the node tree.
 */
package com.selvelio.txg.module.home.entity

import com.chad.library.adapter.base.entity.node.BaseNode

class HotGoodsHeaderEntity : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
