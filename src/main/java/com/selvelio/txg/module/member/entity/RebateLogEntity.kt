package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 返利记录
 */
data class RebateLogEntity(
    val id: Long = 0,
    val remark: String? = null,
    val money: String? = null,
    val source: Int = 0,//10 分享返利，其它为下级返利
    val status: Int = 0,//0 未返利，1 已返利
    @SerializedName("createtime")
    val createTime: String? = null
)
