/*
 * Response wrapper whose `data` carries the QR code entity and may be null.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

data class CodeResponse(val data: CodeEntity? = null
) : BaseResponse()
