/*
 * After-sale list item with order and goods ids, status, type text, refund amount, and nested shop
 * and goods summaries.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 售后列表项
 */
data class RefundListEntity(
    val id: Long,
    @SerializedName("order_id")
    val orderId: Long = 0,
    @SerializedName("goods_id")
    val goodsId: Long = 0,
    val status: Int = 0,
    @SerializedName("type_text")
    val typeText: String = "",
    @SerializedName("refund_money")
    val refundMoney: String = "",
    val shop: RefundShopEntity? = null,
    val goods: RefundGoodsEntity? = null
)

/**
 * Shop summary; the shop id is an Int, while order and goods ids are Longs.
 */
data class RefundShopEntity(
    val id: Int,
    @SerializedName("shop_name")
    val shopName: String = "",
    @SerializedName("shop_img")
    val shopImg: String = ""
)

/**
 * specValue is read from the spec_key_name field.
 */
data class RefundGoodsEntity(
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("goods_name")
    val goodsName: String = "",
    @SerializedName("spec_key_name")
    val specValue: String = "",
    val image: String = ""
)
