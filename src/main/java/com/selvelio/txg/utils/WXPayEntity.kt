/*
 * Holds WeChat pay order parameters for Gson, with SerializedName mapping the lowercase JSON keys.
 * The package field is renamed because package is a Kotlin keyword.
 */
package com.selvelio.txg.utils

import com.google.gson.annotations.SerializedName

data class WXPayEntity(
        @SerializedName("appid")
        val appId: String = "",
        @SerializedName("partnerid")
        val partnerId: String = "",
        @SerializedName("prepayid")
        val prepayId: String = "",
        @SerializedName("timestamp")
        val timestamp: String = "",
        @SerializedName("noncestr")
        val nonceStr: String = "",
        @SerializedName("package")
        val packageValue: String = "",
        @SerializedName("sign")
        val sign: String = ""
)
