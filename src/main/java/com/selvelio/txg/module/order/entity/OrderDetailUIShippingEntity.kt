/*
 * Holds shipping code, name, number and time as strings for the order-detail delivery row.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** 配送信息 */
data class OrderDetailUIShippingEntity(
    val shippingCode: String = "",
    val shippingName: String = "",
    val shippingNumber: String = "",
    val shippingTime: String = ""
) : BaseNode() {

    /**
     * Null keeps this node childless.
     */
    override val childNode: MutableList<BaseNode>? = null

}
