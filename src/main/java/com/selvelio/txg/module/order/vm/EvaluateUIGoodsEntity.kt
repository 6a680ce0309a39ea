package com.selvelio.txg.module.order.vm

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 评价商品行 | A goods row of the evaluation list; its comment row is its only child.
 */
class EvaluateUIGoodsEntity(
    val image: String = "",
    val name: String = "",
    val type: String = "",
    val comment: EvaluateUICommentEntity
) : BaseNode() {
    /**
     * It starts null and is a var, so the comment row can be attached after construction.
     */
    override var childNode: MutableList<BaseNode>? = null
}
