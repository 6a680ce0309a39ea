/*
 * App config from JSON: a customer-service phone number under the key kefu_mobile and optional
 * share settings.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class ConfigEntity(
    @SerializedName("kefu_mobile")
    val customerMobile: String = "",
    val share: ShareConfigEntity? = null
)
