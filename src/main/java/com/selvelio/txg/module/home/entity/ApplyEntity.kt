/*
 * Gson maps the JSON key is_apply to isApply; every field is nullable and defaults to false, 0 or
 * null.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ApplyEntity(
    @SerializedName("is_apply")
    val isApply: Boolean? = false,
    val status: Int? = 0,
    val reason: String? = null
):Serializable
