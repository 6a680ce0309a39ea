/*
 * Row holder that owns its own MarketProductAdapter, created with the holder and kept while the
 * holder is reused.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MarketCateViewHolder(view: View) : BaseViewHolder(view) {
    val adapter = MarketProductAdapter()
}
