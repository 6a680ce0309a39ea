/*
 * Lists shipping companies as single-choice rows: a click on a new row moves the selection,
 * redraws every row so that convert can mark it, then passes the chosen entity to onSelect.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.DeliveryEntity

class ShippingCompanyAdapter(val onSelect: (DeliveryEntity) -> Unit) :
    BaseQuickAdapter<DeliveryEntity, BaseViewHolder>(R.layout.item_shipping_company) {

    /**
     * Starts at 0, so the first row shows as selected before any click, and no callback fires for
     * it.
     */
    private var selectedPosition = 0

    init {
        setOnItemClickListener { _, _, position ->
            if (selectedPosition != position) {
                selectedPosition = position
                notifyDataSetChanged()
                onSelect.invoke(data[position])
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: DeliveryEntity) {
        helper.setText(R.id.tvShippingCompany, item.name)
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
    }

}
