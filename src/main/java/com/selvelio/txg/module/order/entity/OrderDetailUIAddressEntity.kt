/*
 * Holds consignee, image, mobile and address text for the order-detail address row.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** 地址 */
data class OrderDetailUIAddressEntity(
    val consignee: String = "",
    val image: String = "",
    val mobile: String = "",
    val address: String = ""
) : BaseNode() {
    /**
     * Null marks this node as having no children.
     */
    override val childNode: MutableList<BaseNode>? = null
}
