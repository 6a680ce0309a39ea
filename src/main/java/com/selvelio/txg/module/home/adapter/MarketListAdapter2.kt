/*
 * Shows second-level market categories, one row each. Each row has a title, a "more" link and a
 * nested three-column goods grid. The grid is set up once per holder when it is created; convert
 * only swaps in the category's goods.
 */
package com.selvelio.txg.module.home.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.MarketCateListEntity
import com.selvelio.txg.module.home.ui.ProductListActivity

/**
 * One row per second-level category: its title, a "more" link to the category's product list and
 * a grid of its goods.
 */
class MarketListAdapter2 : BaseQuickAdapter<MarketCateListEntity, MarketCateViewHolder>(R.layout.item_market_list) {

    init {
        addChildClickViewIds(R.id.tvMarketCategoryMore)
        // The more link is the only child view registered, so every child click opens the product
        // list for that row's name and id.
        setOnItemChildClickListener { _, _, position ->
            ProductListActivity.categoryOpen(context, data[position].name, data[position].id)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: MarketCateViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvMarketProduct).apply {
            // Three goods per row in the nested grid.
            layoutManager = GridLayoutManager(context, 3)
            adapter = viewHolder.adapter
        }
    }

    override fun convert(helper: MarketCateViewHolder, item: MarketCateListEntity) {
        helper.setText(R.id.tvMarketCategoryTitle, item.name)
        // Each bind replaces the grid's items with this category's goods.
        helper.adapter.setNewData(item.goods)
    }
}
