/*
 * Adds an ApplyEntity as data on top of BaseResponse; data may be null.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ApplyResponse(
    val data: ApplyEntity?=null
):BaseResponse()
