/*
 * Response wrapper whose data is the share info, or null.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ShareInfoResponse(
    val data: ShareInfoEntity? = null
) : BaseResponse()
