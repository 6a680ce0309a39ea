/*
 * Holds one address as parsed by Gson; snake_case keys map through SerializedName, and absent
 * fields keep their defaults because every parameter has one.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

data class AddressDetailEntity(
    val id: Int = 0,
    val consignee: String = "",
    val mobile: String = "",
    @SerializedName("full_address") val fullAddress: String = "",
    val province: Int = 0,
    val city: Int = 0,
    val district: Int = 0,
    val address: String = "",
    @SerializedName("is_default") val isDefault: Boolean = false,
    val gender: Int = 1
)
