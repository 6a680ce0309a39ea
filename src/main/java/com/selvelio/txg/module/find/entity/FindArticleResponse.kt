package com.selvelio.txg.module.find.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 动态详情
 */
data class FindArticleResponse(val data: FindArticleDetailEntity?) : BaseResponse()
