/*
 * Holds the top status row: an icon resource, a label, a status code defaulting to -1, and a
 * refund-button flag that can change after creation.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** 顶部状态数据 */
data class OrderDetailStatusEntity(
    val drawableResId: Int = 0,
    val name: String = "",
    var showRefundButton: Boolean = false,
    val status: Int = -1
) : BaseNode() {

    /**
     * Null keeps this a leaf node.
     */
    override val childNode: MutableList<BaseNode>? = null
}
