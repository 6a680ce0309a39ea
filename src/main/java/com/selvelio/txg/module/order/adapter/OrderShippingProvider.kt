/*
 * Node provider that renders the shipping row for this view type: a fixed placeholder info text
 * and the shipping time. Nodes of another class fail the safe cast and leave the views untouched.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailUIShippingEntity

class OrderShippingProvider : BaseNodeProvider() {
    override val itemViewType: Int = OrderDetailAdapter.TYPE_SHIPPING
    override val layoutId: Int = R.layout.item_order_detail_shipping

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? OrderDetailUIShippingEntity)?.let {
            // The time label's visibility follows the shipping number, not the time, so an empty
            // number hides it even when a time is set.
            helper.setText(R.id.tvOrderDetailShippingInfo, "暂无物流信息")
                    .setText(R.id.tvOrderDetailShippingTime, it.shippingTime)
                    .setGone(R.id.tvOrderDetailShippingTime, it.shippingNumber.isEmpty())
        }
    }
}
