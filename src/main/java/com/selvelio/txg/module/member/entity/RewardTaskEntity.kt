package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 奖励任务的实体
 */

data class RewardTaskEntity(
        @SerializedName("order_num")
        val orderCount: Int = 0,                        //订单数量
        @SerializedName("order_total")
        val orderAmount: String = "",                   //订单总额
        @SerializedName("reward_money")
        val rewardMoney: String = "",                   //奖励返利
        @SerializedName("coupon_name")
        val couponName: String = ""                     //卡券信息
        ) {

}
