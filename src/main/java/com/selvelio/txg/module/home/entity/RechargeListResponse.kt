/*
 * Adds the recharge payload as data on top of the BaseResponse fields.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class RechargeListResponse(
    val data: RechargeEntity
) : BaseResponse()
