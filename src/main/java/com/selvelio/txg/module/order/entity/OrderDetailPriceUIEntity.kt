/*
 * Holds freight, coupon and total amount text for one price row in the order-detail node list.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** 价格信息 */
data class OrderDetailPriceUIEntity(
    val fright: String = "",  //运费
    val couponPrice: String = "", //优惠券
    val totalAmount: String = ""
) : BaseNode() {

    /**
     * Null means this node has no child rows.
     */
    override val childNode: MutableList<BaseNode>? = null

}
