/*
 * Wraps the home page's HomeEntity as data in a BaseResponse, declared non-null.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class HomeResponse(val data: HomeEntity) :
    BaseResponse()
