/*
 * Row holder that owns its own CollectionShopGoodsAdapter, created once per holder and kept across
 * rebinds.
 */
package com.selvelio.txg.module.mine.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CollectShopViewHolder(view: View) : BaseViewHolder(view) {
    val productAdapter = CollectionShopGoodsAdapter()
}
