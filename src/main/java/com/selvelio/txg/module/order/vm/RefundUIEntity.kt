package com.selvelio.txg.module.order.vm

/**
 * 售后申请 | What a refund screen has gathered: the order and goods, the refund id (detail),
 * type (0 refund only, 1 return and refund), goods status, reason, description and the
 * uploaded picture urls joined by commas.
 */
class RefundUIEntity {
    /**
     * This is a plain mutable holder, where zero and null stand for unset.
     */
    var orderId: Long = 0
    var goodsId: Long = 0
    var refundId: Long = 0
    var type: Int = 0
    var goodsStatus: Int = 0
    var reason: String? = null
    var desc: String? = null
    var images: String? = null
}
