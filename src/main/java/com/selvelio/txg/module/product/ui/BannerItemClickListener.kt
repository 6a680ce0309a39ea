/*
 * Opens a viewer for the banner's image pages when an image page is tapped, handing it every image
 * URL in banner order and the tapped image's position within that list. Taps on non-image pages do
 * nothing.
 */
package com.selvelio.txg.module.product.ui

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selvelio.txg.module.product.adapter.BannerUIEntity
import com.selvelio.txg.module.product.adapter.ProductBannerAdapter

internal class BannerItemClickListener(private val bannerAdapter: ProductBannerAdapter, private val activity: ProductDetailActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (bannerAdapter.data[position].type == BannerUIEntity.IMAGE) {
            val list = arrayListOf<String>()
            val srcImageUrl = bannerAdapter.data[position].imageUrl
            var index = 0
            bannerAdapter.data.forEach { uiEntity ->
                if (uiEntity.type == BannerUIEntity.IMAGE) {
                    val imageUrl = uiEntity.imageUrl ?: ""
                    list.add(imageUrl)
                    if (uiEntity.imageUrl == srcImageUrl) {
                        // The index counts image pages only: with pages [video, A, B], tapping B
                        // at position 2 gives list [A, B] and index 1. If two pages share a URL,
                        // the last match wins.
                        index = list.lastIndex
                    }
                }
            }
            WatcherActivity.open(activity as Activity, list, index)
        }
    }
}
