/*
 * Holds one problem's detail, and its release_time key is read as a String rather than a number.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class ProblemDetailEntity(
    val title: String = "",
    @SerializedName("release_time")
    val releaseTime: String = "",
    val content: String = ""
)
