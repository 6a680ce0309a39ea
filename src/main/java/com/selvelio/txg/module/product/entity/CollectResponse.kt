/*
 * Response wrapper carrying a non-null `CollectEntity` as its data.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

data class CollectResponse(val data: CollectEntity
) : BaseResponse()
