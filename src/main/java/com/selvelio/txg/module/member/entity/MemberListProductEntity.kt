package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName

/**
 * 会员卡商品列表项
 */
data class MemberListProductEntity(
    val id: Long = 0,
    @SerializedName("goods_name")
    val goodsName: String? = null,
    val image: String? = null,
    val price: String? = null
)
