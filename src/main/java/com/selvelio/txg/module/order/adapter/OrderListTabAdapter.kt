/*
 * Shows tab titles and marks the row at selectedPosition through the item view's selected state.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R

class OrderListTabAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_list_tab) {

    var selectedPosition = 0
        set(value) {
            // Setting the current index does nothing. Moving from 0 to 2 rebinds every row, and
            // only row 2 ends up selected.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvOrderListTab, item)
                .itemView.apply {
                    // The flag is re-derived on every bind, so recycled holders never keep a stale
                    // selection.
                    isSelected = helper.layoutPosition == selectedPosition
                }
    }

}
