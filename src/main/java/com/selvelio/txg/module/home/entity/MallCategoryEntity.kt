/*
 * Groups a category's banners, top shops, shops and goods, each list empty by default.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class MallCategoryEntity(
    val banner: MutableList<BannerEntity> = mutableListOf(),
    @SerializedName("top_shops")
    val topShop: MutableList<MallShopEntity> = mutableListOf(),
    val shops: MutableList<MallCategoryShopEntity> = mutableListOf(),
    val goods: MutableList<SearchProductEntity> = mutableListOf()
) {
    /**
     * These paging flags sit outside the constructor, so copy and equals ignore them.
     */
    var hasMore = true
    var loadMore = false
}
