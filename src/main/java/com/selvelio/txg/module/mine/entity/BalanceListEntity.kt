package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 余额明细
 */
data class BalanceListEntity(
    val money: String = "",
    val memo: String = "",
    @SerializedName("createtime")
    val createTime: String = ""
)
