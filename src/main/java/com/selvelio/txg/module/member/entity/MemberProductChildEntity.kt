/*
 * Describes one product with its images, content, stock and spec price lists, and Gson maps the
 * snake_case keys named in SerializedName onto these fields.
 */
package com.selvelio.txg.module.member.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.txg.module.product.entity.SpecEntity
import com.selvelio.txg.module.product.entity.SpecPriceEntity

/**
 * Constructor defaults give empty lists, while marketPrice and storeCount are nullable.
 */
data class MemberProductChildEntity(
    val id: Long,//商品id
    @SerializedName("goods_name")
    val goodsName: String = "",//商品名
    val price: String = "",
    val image: String? = null,
    val images: List<String> = ArrayList(),
    @SerializedName("goods_content")
    val goodsContent: String,
    @SerializedName("market_price")
    val marketPrice: String?,//市场价
    @SerializedName("store_count")
    val storeCount: Int? = 0,
    @SerializedName("spec_goods_price")
    val specPrice: List<SpecPriceEntity> = ArrayList(),
    val spec: List<SpecEntity> = ArrayList()
)
