package com.selvelio.txg.module.home.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A holder that carries its own goods adapter, created once along with the holder.
 */
class ShopViewHolder(view: View) : BaseViewHolder(view) {
    val productAdapter = MallProductAdapter()
}
