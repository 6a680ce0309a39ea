package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 扩展项实体
 */
data class ExtendEntity(val name: String = "",
                        val price: String = "",
                        @SerializedName("valid_date")
                        val validDate: String = "")
