package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopCategoryEntity
import com.selvelio.txg.module.home.ui.ProductListActivity

/**
 * Horizontal strip of a shop's categories; a tap lists that category's goods in this shop.
 */
class ShopHomeCateAdapter : BaseQuickAdapter<ShopCategoryEntity, BaseViewHolder>(R.layout.item_market_tab) {

    /**
     * The shop whose categories these are.
     */
    var shopId: Int = 0

    /**
     * shopId is read when the tap happens, not when the adapter is created, so it must be set
     * before items are tapped. If it is never set, 0 is passed.
     */
    init {
        setOnItemClickListener { _, _, position ->
            ProductListActivity.shopOpen(context, data[position].name, shopId, data[position].id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShopCategoryEntity) {
        helper.setText(R.id.tvMarketTab, item.name)
    }
}
