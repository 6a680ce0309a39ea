/*
 * Draws the order-data row: a nested list of info lines that OrderDetailInfoAdapter renders from
 * the node's orderInfo strings.
 */
package com.selvelio.txg.module.order.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailUIEntity

class OrderDetailDataProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderDetailAdapter.TYPE_ORDER

    override val layoutId: Int
        get() = R.layout.item_order_detail_data

    /**
     * The provider holds a single adapter instance, so every holder it creates attaches this same
     * adapter. Each bind replaces the adapter's data for all of them.
     */
    private val infoAdapter = OrderDetailInfoAdapter()

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? OrderDetailUIEntity)?.let {
            infoAdapter.replaceData(it.orderInfo)
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Attaching the layout manager and adapter here means it happens once per holder rather
        // than on every bind.
        viewHolder.getView<RecyclerView>(R.id.rvOrderDetailData).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = infoAdapter
        }
    }
}
