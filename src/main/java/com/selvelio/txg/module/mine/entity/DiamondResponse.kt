package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 用户名片响应返回
 */
data class DiamondResponse(val data: List<UserCardEntity> = arrayListOf()) : BaseResponse()
