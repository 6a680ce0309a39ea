/*
 * Holds one notification decoded from JSON, where the annotated fields read snake_case keys such
 * as create_time, and Serializable lets instances be serialized whole.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotificationEntity(
        val id: Long,
        val title: String = "",
        val content: String = "",
        @SerializedName("create_time")
        val createTime: Long = 0,
        @SerializedName("user_id")
        val userId: Long = 0,
        @SerializedName("create_time_text")
        val createText: String = ""
) : Serializable
