/*
 * Shows each NavigationEntity's name as a tab and marks one row as selected through the item
 * view's selected state, driven by selectPosition.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.NavigationEntity

class MarketCateAdapter : BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_market_tab) {

    /**
     * Adapter position of the highlighted tab; starts on the first row and changes only through
     * selectPosition.
     */
    var selectedPosition: Int = 0
        private set

    override fun convert(helper: BaseViewHolder, item: NavigationEntity) {
        helper.setText(R.id.tvMarketTab, item.name)
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
