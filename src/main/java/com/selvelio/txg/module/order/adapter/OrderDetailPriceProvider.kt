/*
 * Fills the price summary row, passing the freight, coupon amount and total through setMoneySymbol
 * before display.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil.setMoneySymbol
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailPriceUIEntity

class OrderDetailPriceProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderDetailAdapter.TYPE_PRICE

    override val layoutId: Int
        get() = R.layout.item_order_detail_price

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? OrderDetailPriceUIEntity)?.let {
            // The three amounts are passed to setMoneySymbol as the node holds them, and no sum or
            // sign is worked out here.
            helper.setText(R.id.tvOrderDetailFreight, setMoneySymbol(it.fright))
                .setText(R.id.tvOrderDetailCoupon, setMoneySymbol(it.couponPrice))
                .setText(R.id.tvOrderDetailRealPrice, setMoneySymbol(it.totalAmount))
        }
    }
}
