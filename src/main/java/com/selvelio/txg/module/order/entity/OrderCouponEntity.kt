/*
 * Holds one order coupon as parsed by Gson, with the SerializedName annotations mapping the JSON's
 * snake_case keys onto these properties.
 */
package com.selvelio.txg.module.order.entity

import com.google.gson.annotations.SerializedName

data class OrderCouponEntity(
    @SerializedName("id")
    val id: Int,
    val name: String = "",
    val money:Double = 0.0,
    val condition:Double = 0.0,
    @SerializedName("type_text")
    val typeText: String = "",
    @SerializedName("use_type_text")
    //使用范围
    val areaTypeText: String = "",
    @SerializedName("start_time")
    //开始时间
    val startTime: String = "",
    @SerializedName("end_time")
    val endTime: String = "",
    @SerializedName("use_type_long_text")
    val descText: String? = null,
    @SerializedName("use_type")
    val useType: String = ""
){
    /**
     * Declared in the class body rather than the constructor, so this flag is left out of the data
     * class's equals, hashCode, copy and toString.
     */
    var shown: Boolean = false
}
