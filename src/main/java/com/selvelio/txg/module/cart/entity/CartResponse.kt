/*
 * Wraps the cart reply: shop groups plus the server's total price text. data is null when the
 * reply carries none.
 */
package com.selvelio.txg.module.cart.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

class CartResponse(val data: CartListEntity? = null) : BaseResponse()

data class CartListEntity(
    @SerializedName("cart_list")
    val cartList: List<CartShopEntity> = mutableListOf(),
    @SerializedName("total_price")
    val totalPrice: String = "0.00"
)
