/*
 * Holds the shop row for the order detail; Gson fills it from the JSON keys shop_name, shop_img
 * and id, reading id into a Long.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/** 店铺信息 */
data class OrderDetailUIShopEntity(
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("shop_img") val shopImg: String = "",
    @SerializedName("id") val shopId: Long = 0
) : BaseNode() {

    /**
     * Null means this node has no children.
     */
    override val childNode: MutableList<BaseNode>? = null

}
