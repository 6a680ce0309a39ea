/*
 * Holds the text and image views of one grass banner item, found once when the holder is created
 * so that binding does not search again.
 */
package com.selvelio.txg.module.home.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvelio.txg.R

class GrassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvHomeRecommendContent: TextView = itemView.findViewById(R.id.tvHomeRecommendContent)
    val ivHomeRecommend: ImageView = itemView.findViewById(R.id.ivHomeRecommend)
}
