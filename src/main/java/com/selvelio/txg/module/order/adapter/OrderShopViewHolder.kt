/*
 * Row holder that creates one OrderGoodsAdapter at construction and keeps it for its lifetime.
 */
package com.selvelio.txg.module.order.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderShopViewHolder(view: View) : BaseViewHolder(view) {
    val goodsAdapter = OrderGoodsAdapter()
}
