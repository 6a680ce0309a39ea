/*
 * About-us response; data content is text, empty by default.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 关于我们
 */
data class AboutUsResponse(
    val data: AboutUsEntity? = null
) : BaseResponse()

data class AboutUsEntity(
    val content: String = ""
)
