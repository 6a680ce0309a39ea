/*
 * Carries payment data, where only payInfo is required and the rest default to empty or false.
 */
package com.selvelio.txg.module.mine.entity

data class PayOrderEntity(
        val payInfo: String,
        val payType: String = "",
        val isNeedPay: Boolean = false
)
