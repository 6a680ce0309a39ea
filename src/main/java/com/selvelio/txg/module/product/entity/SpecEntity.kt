/*
 * Names a product spec and holds its values from the spec_value key.
 */
package com.selvelio.txg.module.product.entity

import com.google.gson.annotations.SerializedName

data class SpecEntity(
    val name: String = "",
    @SerializedName("spec_value") val specValue: MutableList<SpecValueEntity> = mutableListOf()
)
