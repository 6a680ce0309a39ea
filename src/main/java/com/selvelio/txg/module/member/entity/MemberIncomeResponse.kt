/*
 * Member income response with total, withdrawable and pending amounts, all nullable strings.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * 累计收益
 */
data class MemberIncomeResponse(val data: MemberIncomeEntity? = null) : BaseResponse()

data class MemberIncomeEntity(
    val total: String? = null,//累计收益
    val withdraw: String? = null,//可提现
    @SerializedName("will_gain")
    val willGain: String? = null//待到账
)
