/*
 * Holds one withdrawal record read from JSON; every field is nullable and defaults to null when
 * absent.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class WithdrawEntity(
        val money: String? = null,

        val type: String? = null,

        @SerializedName("createtime")
        val createTime: String? = null,

        @SerializedName("status_text")
        val statusText: String? = null
)
