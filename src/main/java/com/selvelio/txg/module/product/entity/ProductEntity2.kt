/*
 * Holds one product record decoded from JSON by Gson, where each @SerializedName maps a snake_case
 * key onto a camelCase property. ProductResponse2 carries it as its data field.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

/**
 * Only id and plusPrice lack defaults, so Kotlin code building one by hand must pass both. The
 * other fields fall back to empty strings, zeros or empty lists. isCollect is the only var, so the
 * collected flag can change in place without a copy. brand is the only nullable field.
 */
data class ProductEntity2(
    val id: Int,
    @SerializedName("item_no") val itemNo: String = "",
    @SerializedName("goods_name") val goodsName: String = "",
    val image: String = "",
    val images: List<String> = arrayListOf(),
    val video: String = "",
    @SerializedName("goods_content") val goodsContent: String = "",
    val price: String = "",
    @SerializedName("sales_sum") val salesSum: Int = 0,
    @SerializedName("is_new") val isNew: String = "",
    @SerializedName("is_hot") val isHot: String = "",
    @SerializedName("service") val service: List<Service> = arrayListOf(),
    @SerializedName("brand") val brand: Brand? = null,
    @SerializedName("is_collect") var isCollect: Boolean = false,
    @SerializedName("plus_price") val plusPrice: String,
    @SerializedName("cat_id") val catId: Int = 0,
    @SerializedName("shop_count") val shopCount: Int = 0,
    @SerializedName("active_type") val activeType: Int = 0,
    @SerializedName("active_price") val activePrice: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("discount") val discount: String = "",
    @SerializedName("card_type") val cardType: String = "",
    @SerializedName("group") val group: List<Groups> = arrayListOf()
)
