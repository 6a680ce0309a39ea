/*
 * Holds one goods line of an order list, mapped from JSON by its serialized names and built as a
 * BaseNode so it can sit in a node tree. The group, refund-button and refund-status flags are
 * mutable and can be set after parsing.
 */
package com.selvelio.txg.module.order.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc:订单列表商品item
 */
data class OrderListGoodsEntity(
    @SerializedName("goods_id") val goodsId: Long,
    @SerializedName("goods_name") val goodsName: String = "",
    val image: String = "",
    @SerializedName("goods_num") val goodsNum: Int = 0,
    @SerializedName("goods_price") val goodsPrice: String = "",
    @SerializedName("spec_key_name") val specValue: String = "",
    @SerializedName("share_earn") val shareEarn: Double? = 0.0,
    var people: String,
    @SerializedName("refund_status") var refundStatus: Int = 0
) : BaseNode(), Serializable {
    //是否拼团
    var isGroup = false
    //是否显示售后按钮
    var showRefundButton = false
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * copy and toString.
     */
    val share_url: String = ""
    /**
     * Left null, so this item carries no child nodes.
     */
    override var childNode: MutableList<BaseNode>? = null
}
