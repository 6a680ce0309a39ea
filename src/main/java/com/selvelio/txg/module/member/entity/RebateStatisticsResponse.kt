package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 返利统计
 */
data class RebateStatisticsResponse(val data: RebateStatistics? = null) : BaseResponse()
