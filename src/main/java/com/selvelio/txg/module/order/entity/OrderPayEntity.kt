/*
 * Payment details for an order: the method, whether paying is needed, and the pay string.
 */
package com.selvelio.txg.module.order.entity

/**
 * desc:支付信息entity
 */
data class OrderPayEntity(
    val payType: String,
    val isNeedPay: Boolean = true,
    //支付时需要的字符串
    val payInfo: String = ""
) {
    /**
     * Known payType values, declared as plain vals rather than const.
     */
    companion object {
        val TYPE_BALANCE = "user_money"
        val TYPE_WECHAT = "wechat"
        val TYPE_ALIPAY = "alipay"
    }
    //界面中item的position
    var uiPosition = 0
}
