/*
 * Gson-mapped card record: JSON keys type_id and status_text map to camelCase fields, and every
 * field except id has an empty default.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class UserCardEntity(
    val id: Int,
    @SerializedName("type_id")
    val typeId:String = "",
    val name: String = "",
    val image: String = "",
    @SerializedName("extend")
    val extend: MutableList<ExtendEntity> = mutableListOf(),
    val explain: String = "",
    @SerializedName("status_text")
    val statusText: String = ""
)
