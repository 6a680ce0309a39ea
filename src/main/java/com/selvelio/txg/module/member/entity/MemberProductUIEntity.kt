package com.selvelio.txg.module.member.entity

import java.io.Serializable

//储存的临时购物车实体
data class MemberProductUIEntity(
    val productId: Long,//商品ID
    val productName: String,//商品名字
    val productImg: String,//商品图片
    val productSpec: String,//商品规格名字
    val specId: Long,//商品规格 ID
    val productPrice: String,//商品价格
    val productNumber: Int,//商品计数
    val productTotalAmount: String//商品总价
) : Serializable
