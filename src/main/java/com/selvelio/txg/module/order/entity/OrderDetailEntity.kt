/*
 * Holds one order's full detail as it arrives in JSON, with Gson mapping the snake_case keys named
 * in each @SerializedName onto camelCase properties. Properties without the annotation, such as
 * id, consignee, mobile, share_url, shops, progress and status, match keys of exactly their own
 * name.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

/**
 * Prices and amounts stay as the strings received, so any arithmetic needs parsing first. The list
 * fields default to empty lists, and shops and progress default to null. status is the only
 * mutable field, so holders of an instance can change it after parsing.
 */
data class OrderDetailEntity(
    val id: Long,
    @SerializedName("order_sn")
    val orderSignNumber: String = "",//订单编号
    val consignee: String = "",//联系人
    val mobile: String = "",
    @SerializedName("full_address") val fullAddress: String = "",//完整地址
    @SerializedName("pay_name")
    val payName: String = "",//支付方式
    @SerializedName("goods_price")
    val goodsPrice: String = "",//商品总价
    @SerializedName("shipping_price")
    val shippingPrice: String = "",//运费
    @SerializedName("coupon_price")
    val couponPrice: String = "",//优惠价
    @SerializedName("order_amount")
    val orderAmount: String = "",//实付款
    @SerializedName("total_amount")
    val totalAmount: String = "",

    @SerializedName("createtime")
    val createTime: String = "",//创建时间
    @SerializedName("confirm_time")
    val confirmTime: String = "",
    @SerializedName("pay_time")
    val payTime: String = "",
    @SerializedName("user_note")
    val userNote: String = "",
    @SerializedName("order_goods")
    val orderGoods: List<OrderListGoodsEntity> = ArrayList(),
    val shops: OrderDetailUIShopEntity? = null,
    @SerializedName("shipping_code")
    val shippingCode: String = "",
    @SerializedName("shipping_name")
    val shippingName: String = "",
    @SerializedName("shipping_no")
    val shippingNumber: String = "",
    @SerializedName("order_status")
    val orderStatus: String = "",//订单状态
    @SerializedName("shipping_status")
    val shippingStatus: String = "",

    @SerializedName("pay_status")
    val payStatus: String = "",
    val share_url: String = "",
    var status: Int? = 0,
    val progress: ProgressEntity? = null,//订单轨迹
    @SerializedName("order_info")
    val orderInfo: List<String> = ArrayList(),//订单流水
)
