package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 发布文章关联的商品
 */
data class PublishGoodsEntity(
    val id: Long,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    val price: String = ""
)
