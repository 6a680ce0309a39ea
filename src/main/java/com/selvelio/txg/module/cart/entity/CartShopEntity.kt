package com.selvelio.txg.module.cart.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * 购物车店铺 | A shop group of the cart; its lines become the node's children.
 */
data class CartShopEntity(
    @SerializedName("shop_id")
    val shopId: Int = 0,
    @SerializedName("shop_name")
    val shopName: String = "",
    @SerializedName("shop_img")
    val shopImg: String = "",
    @SerializedName("goods_list")
    val goodsList: List<CartProductEntity> = mutableListOf()
) : BaseNode() {
    /**
     * This starts null and is a var. The shop's lines only show as children once it is assigned.
     */
    override var childNode: MutableList<BaseNode>? = null
}
