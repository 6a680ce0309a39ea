/*
 * Holds one delivery address that Gson fills from JSON, mapping full_address and is_default onto
 * address and isDefault.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable, so it can be passed as a serialized object; isDefault is false when missing.
 */
data class OrderAddressEntity(
        val id: Int,
        val consignee: String,
        val mobile: String,
        @SerializedName("full_address")
        val address: String,
        @SerializedName("is_default")
        val isDefault: Boolean = false
) : Serializable
