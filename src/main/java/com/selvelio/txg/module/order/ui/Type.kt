package com.selvelio.txg.module.order.ui

/**
 * The type string of each entry is the value sent as the order list filter.
 */
enum class Type(val type: String) {

    ALL("all"),
    PAY("waitpay"), // 待支付
    SEND("waitsend"), //待发货
    RECEIVE("waitreceive"), // 待收货
    COMPLETE("finish") // 已完成
}
