/*
 * Wraps a mutable list of order-info text lines as one order-detail node.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** 订单信息 */
data class OrderDetailUIEntity(val orderInfo: MutableList<String> = mutableListOf()) : BaseNode() {
    /**
     * Null means there are no child nodes.
     */
    override val childNode: MutableList<BaseNode>? = null
}
