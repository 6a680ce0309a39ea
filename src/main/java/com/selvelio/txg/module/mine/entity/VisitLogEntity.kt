package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 浏览足迹
 */
data class VisitLogEntity(
    val id: Long,
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val price: String? = "",
    val image: String = "",
    @SerializedName("is_new")
    val isNew: String = "",
    @SerializedName("share_earn")
    val shareEarn: String = "",
    @SerializedName("market_price")
    val marketPrice: String = ""
) {
    /** 是否被选中 */
    var selected = false
}
