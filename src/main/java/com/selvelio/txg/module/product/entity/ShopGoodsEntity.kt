/*
 * Goods item for a multi-type list adapter, built from JSON constructor fields.
 */
package com.selvelio.txg.module.product.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class ShopGoodsEntity(
    val id: Int,
    @SerializedName("goods_name") val goodsName: String = "",
    val image: String = "",
    @SerializedName("is_new") val isNew: String = "",
    @SerializedName("share_earn") val shareEarn: String = "",
    @SerializedName("market_price") val marketPrice: String = "",
    val price: String = ""
) : MultiItemEntity {

    /**
     * Body properties sit outside equals, hashCode and copy, so copy() resets them to their
     * defaults.
     */
    override var itemType: Int = 0
    var shopName: String? = null
    var shopId: Long? = null
}
