/*
 * Wraps a nullable list of shops in the shared BaseResponse envelope.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ShopListResponse(
    val data: List<ShopInfo>? = null
) : BaseResponse()
