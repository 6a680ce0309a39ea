/*
 * Market category page response: banners, navigation categories and second-level categories whose
 * goods become their tree children.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class MarketCateResponse(
    val data: MarketCateEntity? = null
) : BaseResponse()

data class MarketCateEntity(
    val banner: MutableList<BannerEntity> = mutableListOf(),
    val category: MutableList<NavigationEntity> = mutableListOf(),
    val list: MutableList<MarketCateListEntity> = mutableListOf()
)
