/*
 * BaseResponse whose data holds the binding state; data defaults to null.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

data class UserBindResponse(
    val data: UserBindEntity? = null
) : BaseResponse()
