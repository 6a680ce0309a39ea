package com.selvelio.txg.module.find.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 关联商品 | A product that can be attached to an article; TYPE_NONE is the "no product" row.
 */
data class AssociateProductEntity(
    @SerializedName("goods_id")
    val goodsId: Long = 0,
    @SerializedName("goods_name")
    val goodsName: String = "",
    val image: String = "",
    @SerializedName("price")
    val goodsPrice: String = ""
) : MultiItemEntity, Serializable {

    /**
     * Defaults to a product. The "no product" row must set TYPE_NONE itself.
     */
    override var itemType: Int = TYPE_PRODUCT

    companion object {
        /**
         * These values key the layouts the associate adapter registers.
         */
        const val TYPE_NONE = 0
        const val TYPE_PRODUCT = 1
    }
}
