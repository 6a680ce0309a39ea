package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 用户信息
 */
data class UserCenterResponse(
    val data: UserCenterEntity?=null
) : BaseResponse()
