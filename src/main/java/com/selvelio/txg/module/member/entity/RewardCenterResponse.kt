/*
 * Reward center response: today's completion flag, order count and amount, and the reward task.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * 奖励中心：今日完成情况和奖励任务
 */
data class RewardCenterResponse(val data: RewardCenterEntity? = null) : BaseResponse()

/**
 * orderAmount is a nullable string, and task may be null when absent.
 */
data class RewardCenterEntity(
    val complete: Boolean = false,//任务是否完成
    @SerializedName("order_count")
    val orderCount: Int = 0,
    @SerializedName("order_amount")
    val orderAmount: String? = null,
    val task: RewardTaskEntity? = null
)
