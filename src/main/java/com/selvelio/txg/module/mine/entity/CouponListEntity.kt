package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 购物券列表项实体
 */
data class CouponListEntity(
    val id: Int,
    @SerializedName("giftcert_no")
    val giftcertNo: String = "",
    @SerializedName("start_time")
    val startTime: String = "",
    @SerializedName("end_time")
    val endTime: String = "",
    val status: String = "",
    val money: String = "",
    val condition: String = "",
    val name: String = "",
    @SerializedName("user_type_text")
    val userTypeText: String = "")
