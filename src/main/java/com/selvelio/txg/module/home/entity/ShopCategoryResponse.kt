/*
 * Response carrying a shop's top-level categories, an empty list by default.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ShopCategoryResponse(
    val data: MutableList<ShopCategoryEntity> = mutableListOf()
) : BaseResponse()
