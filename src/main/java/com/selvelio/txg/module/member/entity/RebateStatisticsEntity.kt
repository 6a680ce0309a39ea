/*
 * Rebate totals for one period: order count plus estimated and settled amounts kept as strings.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 一个时段的返利统计，typeString 由客户端填入
 */
data class RebateStatisticsEntity(
    @SerializedName("order_count")
    val orderCount: Int = 0,
    val total: String? = null,//预估收益
    val settle: String? = null//结算收益
) {
    var typeString: String? = null
}
