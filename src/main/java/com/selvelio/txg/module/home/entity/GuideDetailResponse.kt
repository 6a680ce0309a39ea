/*
 * Wraps a GuideDetailEntity as data in a BaseResponse; data defaults to null.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class GuideDetailResponse(val data: GuideDetailEntity? = null) :
    BaseResponse()
