/*
 * Order card holder that owns one goods adapter, reused across every bind.
 */
package com.selvelio.txg.module.order.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderListViewHolder(view: View) : BaseViewHolder(view) {
    val goodsAdapter = OrderListGoodsAdapter()
}
