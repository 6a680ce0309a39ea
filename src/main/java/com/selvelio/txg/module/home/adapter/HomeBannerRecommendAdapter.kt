/*
 * Drives a recommendation banner in which every page is a list of RecommendInfo drawn as a
 * three-column grid. onCreateHolder inflates a full-size page, and onBindView builds a fresh
 * HomeRecommendAdapter for the page's RecyclerView each time the page is bound.
 */
package com.selvelio.txg.module.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.youth.banner.adapter.BannerAdapter
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.RecommendInfo
import com.selvelio.txg.utils.GridItemDecoration

/**
 * 轮播推荐item
 */
class HomeBannerRecommendAdapter(private val context: Context) : BannerAdapter<List<RecommendInfo>, BannerRecommendViewHolder>(
    null
) {

    public fun clearData(){

    }
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerRecommendViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_home_banner_recommend,parent,false)
        // Match-parent params make the page fill the banner.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        return BannerRecommendViewHolder(itemView)
    }

    override fun onBindView(
        holder: BannerRecommendViewHolder,
        data: List<RecommendInfo>,
        position: Int,
        size: Int
    ) {
        // A new adapter per bind replaces whatever list the recycled holder showed before.
        val adapter = HomeRecommendAdapter()
        with(holder.recyclerBannerRecommend){
            layoutManager = GridLayoutManager(context,3)
            // 5dp is used for both spacing values; the count check stops rebinds from stacking
            // decorations and widening the gaps.
            val width = ScreenUtil.dip(context,5)
            // The spacing decoration is added once per holder.
            if (itemDecorationCount == 0) addItemDecoration(GridItemDecoration(width,width))
            this.adapter = adapter
            // The page list is copied into a mutable list for the adapter.
            adapter.setNewData(data.toMutableList())
        }
    }
}
