package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 参团进度 | Group progress of a group order; end_time is the seconds left.
 */
data class ProgressEntity(
    val status: Int = 0,
    val people: Int = 0,
    val actual_people: Int = 0,
    var end_time: Long = 0
) : BaseNode() {
    /**
     * This is a leaf node with no children to expand.
     */
    override val childNode: MutableList<BaseNode>? = null
}
