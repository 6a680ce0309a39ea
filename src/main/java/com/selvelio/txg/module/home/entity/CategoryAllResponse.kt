/*
 * A BaseResponse whose data is a list of CategoryTopEntity, empty when not supplied.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class CategoryAllResponse(
    val data: List<CategoryTopEntity> = mutableListOf()
) : BaseResponse()
