package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 今日、昨日、本月、上月的返利统计
 */
data class RebateStatistics(
    val today: RebateStatisticsEntity? = null,
    val yesterday: RebateStatisticsEntity? = null,
    val month: RebateStatisticsEntity? = null,
    @SerializedName("last_month")
    val lastMonth: RebateStatisticsEntity? = null
)
