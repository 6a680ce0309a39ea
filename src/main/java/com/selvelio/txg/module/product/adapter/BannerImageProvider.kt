/*
 * Binds image-type banner entries: the banner adapter routes entries whose type equals the image
 * constant here, and each bind loads the entry's image URL into the banner ImageView.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

class BannerImageProvider : BaseItemProvider<BannerUIEntity>() {
    override val itemViewType: Int
        get() = BannerUIEntity.IMAGE
    override val layoutId: Int
        get() = R.layout.item_product_image

    override fun convert(helper: BaseViewHolder, data: BannerUIEntity) {
        // A null imageUrl skips loading, so a reused view keeps its previous picture.
        data.imageUrl?.apply {
            val iv: ImageView = helper.getView(R.id.ivBannerView)
            ImageUtils.loadImage(context, iv, this)
        }
    }
}
