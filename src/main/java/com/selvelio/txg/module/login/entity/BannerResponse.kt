/*
 * Response whose data is a mutable banner list, empty by default.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class BannerResponse(val data: MutableList<BannerEntity> = ArrayList()) : BaseResponse()
