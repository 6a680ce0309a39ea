package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

//购物列表
data class CartEntity(
        @SerializedName("shop_id")
        val shopId: Int,
        @SerializedName("shop_name")
        val shopName: String = "",
        @SerializedName("shop_img")
        val shopImg: String = "",
        @SerializedName("is_delivery")
        val isDelivery: Int,
        @SerializedName("active_type")
        val activeType: Int,
        //快递费
        @SerializedName("is_free_shipping")
        val isFreeFreight: Boolean = true,
        @SerializedName("shop_shipping_fee")
        val freight: Double = 0.0,
        //数量  总价
        @SerializedName("shop_total_num")
        val shopTotalNum: Int = 0,
        @SerializedName("shop_total_fee")
        val shopTotalFee: Double = 0.0,
        //优惠
        @SerializedName("shop_cut_fee")
        val cutPrice: String? = null,
        //列表
        @SerializedName("goods_list")
        var goodsList: List<OrderGoodsEntity> = mutableListOf(),
        //优惠卷列表
        @SerializedName("coupon_list")
        val couponList: List<OrderCouponEntity> = mutableListOf(),
        //选择优惠卷
        var selectCoupon: OrderCouponEntity? = null,
        //用户留言
        var orderDesc: String? = ""
) {
    //计算出的订单有没使用优惠卷减免的总价
    var useCouponTotalPrice: Double = 0.0
}
