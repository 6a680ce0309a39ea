/*
 * Binds an OrderDetailUIAddressEntity node's consignee, mobile and address into the address row
 * chosen by TYPE_ADDRESS.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailUIAddressEntity

class OrderDetailAddressProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderDetailAdapter.TYPE_ADDRESS

    override val layoutId: Int
        get() = R.layout.item_order_detail_address

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? OrderDetailUIAddressEntity)?.let {
            helper.setText(R.id.tvOrderName, it.consignee)
                .setText(R.id.tvOrderPhone, it.mobile)
                .setText(R.id.tvOrderAddress, it.address)
        }
    }
}
