/*
 * Shows each order-info string as a label and a value, split at its first colon.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R

class OrderDetailInfoAdapter :BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_detail_info) {

    override fun convert(helper: BaseViewHolder, item: String) {
        if (item.isNotEmpty()) {
            // For "Order No:12345" the index is 8, so the label is "Order No:" with the colon kept
            // and the value is "12345". If the text has no colon, or the colon is the first
            // character, the index is null and neither view is set.
            val index = item.indexOf(":").run { if (this > 0) this else null }
            if (index != null) {
                helper.setText(R.id.tvOrderDetailInfoType, item.substring(0, index + 1))
                    .setText(R.id.tvOrderDetailInfoContent, item.substring(index + 1, item.length))
            }
        }
    }
}
