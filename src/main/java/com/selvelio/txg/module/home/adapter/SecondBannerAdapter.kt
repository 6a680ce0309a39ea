/*
 * Renders each BannerEntity as a single image row by loading item.image into ivBanner through
 * ImageUtils; no text or click handling is bound.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.utils.ImageUtils

class SecondBannerAdapter : BaseQuickAdapter<BannerEntity, BaseViewHolder>(R.layout.item_second_banner) {
    override fun convert(helper: BaseViewHolder, item: BannerEntity) {
        val thumbIv = helper.getView<ImageView>(R.id.ivBanner)
        ImageUtils.loadImage(context, thumbIv, item.image)
    }
}
