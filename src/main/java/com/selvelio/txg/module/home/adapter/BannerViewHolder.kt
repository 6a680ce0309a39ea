/*
 * Holds a banner row, finding its image view once so binding code can load pictures straight into
 * it.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.R

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val img = itemView.findViewById<ImageView>(R.id.ivBannerImage)
}
