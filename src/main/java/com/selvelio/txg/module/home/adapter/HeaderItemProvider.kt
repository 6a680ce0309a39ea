/*
 * Shows a MarketCateListEntity as a second-level header row with its name, and opens the product
 * list for that category when its more view is tapped. Nodes of any other type are skipped both
 * when binding and when clicking.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.MarketCateListEntity
import com.selvelio.txg.module.home.ui.ProductListActivity

class HeaderItemProvider : BaseNodeProvider() {
    /**
     * View type 0 ties this provider to nodes the owning node adapter maps to 0.
     */
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_second_header

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val item = data as? MarketCateListEntity ?: return
        helper.setText(R.id.tvMarketCategoryTitle, item.name)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id != R.id.tvMarketCategoryMore) return
        val item = data as? MarketCateListEntity ?: return
        ProductListActivity.categoryOpen(context, item.name, item.id)
    }

    init {
        // Registering the more view here is what routes its taps to onChildClick.
        addChildClickViewIds(R.id.tvMarketCategoryMore)
    }
}
