/*
 * Holds one cart line read from the server's snake_case keys and serves as a leaf node of the cart
 * tree.
 */
package com.selvelio.txg.module.cart.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * 购物车商品 | One cart line; selected is kept on the client only.
 */
data class CartProductEntity(
    @SerializedName("cart_id")
    val cartId: Long = 0,
    @SerializedName("goods_id")
    val goodsId: Int = 0,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    @SerializedName("goods_price")
    val goodsPrice: String = "0",
    @SerializedName("goods_num")
    var goodsNumber: Int = 0,
    @SerializedName("spec_key_name")
    val specKeyName: String = "",
    @SerializedName("store_count")
    val storeCount: Int? = null,
    @SerializedName("is_on_sale")
    val isOnSale: Int = 1
) : BaseNode() {
    var selected = false

    /**
     * Only the value 1 counts as on sale; 0 or any other number means off sale.
     */
    val isGoodsOnSale: Boolean
        get() = isOnSale == 1

    /**
     * A null child list makes each line a leaf with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>? = null
}
