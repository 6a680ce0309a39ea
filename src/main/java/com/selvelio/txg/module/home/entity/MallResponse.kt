/*
 * Response wrapper for the mall home page: data holds the banners, category navigation entries and
 * one top shop, or is null.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

data class MallResponse(
    val data: MallEntity? = null
) : BaseResponse()

data class MallEntity(
    val banner: MutableList<BannerEntity> = mutableListOf(),
    val category: MutableList<NavigationEntity> = mutableListOf(),
    @SerializedName("top_shop")
    val topShop: MallShopEntity? = null
)
