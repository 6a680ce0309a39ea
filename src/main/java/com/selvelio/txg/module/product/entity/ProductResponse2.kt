/*
 * Response envelope whose payload is a single ProductEntity2.
 */
package com.selvelio.txg.module.product.entity

import com.selvelio.lib.http.BaseResponse

/**
 * Extends BaseResponse and adds the decoded ProductEntity2 as data.
 */
data class ProductResponse2(
    val data: ProductEntity2
) : BaseResponse()
