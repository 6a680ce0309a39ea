/*
 * Holds a row whose layout contains a nested RecyclerView, found once when the holder is built.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.R

class BannerRecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val recyclerBannerRecommend = itemView.findViewById<RecyclerView>(R.id.recyclerBannerRecommend)
}
