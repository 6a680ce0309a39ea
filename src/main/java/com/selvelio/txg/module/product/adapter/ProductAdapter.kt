/*
 * Product-page tab strip, seeded with a single product tab label; assigning selectedPosition marks
 * the tab at that layout position as selected and redraws every row.
 */
package com.selvelio.txg.module.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.base.BaseApplication
import com.selvelio.txg.R

class ProductAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_tab) {
    /**
     * Starts at 0, so the seeded first tab shows as selected.
     */
    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        addData(BaseApplication.INSTANCE.getString(R.string.tab_product))
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvTab, item)
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
    }

}
