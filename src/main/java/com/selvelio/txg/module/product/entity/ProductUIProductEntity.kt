package com.selvelio.txg.module.product.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson applies these
 * defaults when a JSON field is absent.
 */
data class ProductUIProductEntity(
    @SerializedName("goods_name") val goodsName: String = "",
    val video: String = "",
    @SerializedName("market_price") val marketPrice: String = "",
    @SerializedName("sales_sum") val saleCount: Int = 0,
    @SerializedName("store_count") val storeCount: Int = 0,
    val images: List<String> = ArrayList(),

    val rank: Int = 0,

    val spec: List<SpecEntity> = ArrayList(),
    @SerializedName("spec_goods_price") val specPrice: List<SpecPriceEntity> = ArrayList(),

    @SerializedName("is_new") val isNew: String = "",
    @SerializedName("is_hot") val isHot: String = "",

    /* 售后信息 */
    val service: List<ServiceTagEntity> = ArrayList(),

    /*店铺位置*/
    val location: String = "",
    /*售价*/
    val price: String = ""
) : MultiItemEntity {
    /**
     * Every instance reports type 0 to the multi-item adapter, since nothing shown ever changes
     * itemType. Declared in the body, so it is excluded from equals, hashCode and copy.
     */
    override var itemType = 0
}
