/*
 * Holds one coupon's amount, threshold, type and scope texts, validity window and claimed state,
 * with JSON keys mapped through Gson names. The claimed state is a var, so it can change after
 * parsing.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class CouponEntity(
    val id: Long,
    val name: String = "",
    val money: Double = 0.0,
    val condition: Double = 0.0,
    @SerializedName("type_text") val typeText: String = "",
    @SerializedName("use_type_text") val areaTypeText: String = "",
    @SerializedName("use_type") val useType: String? = "",
    val params: Long? = 0L,
    @SerializedName("use_start_time_text") val startTime: String = "",
    @SerializedName("use_end_time_text") val endTime: String = "",
    @SerializedName("is_get") var isGet: Boolean = true,
    @SerializedName("use_type_long_text") val descText: String? = null,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; starts false.
     */
    var shown: Boolean = false
}
