/*
 * Holds a guide detail's title, release time and content, each nullable and defaulting to null.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key release_time into releaseTime.
 */
data class GuideDetailEntity(
    val title: String? = null,
    @SerializedName("release_time")
    val releaseTime: String? = null,
    val content: String? = null
)
