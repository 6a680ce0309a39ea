/*
 * Response envelope whose payload is a single ProductEntity.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

/**
 * Extends BaseResponse and adds the decoded product as data.
 */
data class ProductResponse(
    val data: ProductEntity
) : BaseResponse()
