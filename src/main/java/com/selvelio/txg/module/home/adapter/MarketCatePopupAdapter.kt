/*
 * Popup variant of the tab list: binds each NavigationEntity's name and flags the row at
 * selectedPosition through the item view's selected state.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.NavigationEntity

class MarketCatePopupAdapter : BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_market_tab_popup) {

    var selectedPosition: Int = 0
        private set

    override fun convert(helper: BaseViewHolder, item: NavigationEntity) {
        helper.setText(R.id.tvMarketTab, item.name)
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
    }

    /**
     * Redraws every row so the old tab loses its selected state; a position outside the list
     * leaves no row selected.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
