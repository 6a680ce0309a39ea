/*
 * Feeds the top banner: each BannerEntity becomes one page whose image view is loaded from the
 * entity's image path. Holders come from an inflated page layout, and binding only loads the
 * picture.
 */
package com.selvelio.txg.module.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.youth.banner.adapter.BannerAdapter
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 顶部banner
 */
class HomeBannerAdapter(private val context: Context) : BannerAdapter<BannerEntity, BannerViewHolder>(null){
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_home_banner_image,parent,false)
        // Match-parent params replace the inflated ones so each page fills the whole banner area.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        val img = ImageView(context)
        img.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        img.scaleType = ImageView.ScaleType.MATRIX
        return BannerViewHolder(itemView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: BannerEntity?, position: Int, size: Int) {
        // A null entity or null image falls back to an empty path, and nothing is loaded when the
        // holder has no img view.
        holder?.img?.let { ImageUtils.loadImage(context, it,data?.image?: "") }
    }
}
