/*
 * Dispatches each banner entry by its type field to the video, image or pull provider, registered
 * once at construction.
 */
package com.selvelio.txg.module.product.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter

/**
 * 商品banner适配器
 */
class ProductBannerAdapter : BaseProviderMultiAdapter<BannerUIEntity>() {
    init {
        addItemProvider(BannerVideoProvider())
        addItemProvider(BannerImageProvider())
        addItemProvider(BannerPullProvider())
    }

    override fun getItemType(data: List<BannerUIEntity>, position: Int): Int {
        return data[position].type
    }

}
