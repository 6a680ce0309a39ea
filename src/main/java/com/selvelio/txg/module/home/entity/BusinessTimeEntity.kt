/*
 * Gson maps the JSON keys start_time and end_time to two strings, both empty by default.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class BusinessTimeEntity(
    @SerializedName("start_time")
    val startTime: String = "",
    @SerializedName("end_time")
    val endTime: String = ""
)
