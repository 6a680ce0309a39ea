/*
 * A banner adapter that inflates item_home_grass into a GrassViewHolder and fills it from a
 * GrassEntity, with its content as text and its images loaded through ImageUtils.
 */
package com.selvelio.txg.module.home.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.youth.banner.adapter.BannerAdapter
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.GrassEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * The banner starts with no data.
 */
class HomeGrassAdapter(private val context: Context) : BannerAdapter<GrassEntity, GrassViewHolder>(null) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): GrassViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_grass, parent, false)
        return GrassViewHolder(view)
    }

    override fun onBindView(holder: GrassViewHolder?, data: GrassEntity?, position: Int, size: Int) {
        // A null holder or entity skips binding, so the view keeps its previous content.
        if (holder == null || data == null) return
        holder.tvHomeRecommendContent.text = data.content
        ImageUtils.loadImage(context, holder.ivHomeRecommend, data.images)
    }

}
