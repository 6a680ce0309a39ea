/*
 * Wraps a single nullable ShopEntity in the shared BaseResponse envelope.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ShopResponse(
    val data: ShopEntity? = null
) : BaseResponse()
