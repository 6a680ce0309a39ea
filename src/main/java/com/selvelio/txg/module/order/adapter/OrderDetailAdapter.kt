/*
 * Shows an order's details as one flat node list of mixed entries. getItemType maps each node's
 * entity class to one of the TYPE constants. Each provider registered in init claims one constant
 * through its itemViewType and draws that entity. The onRefund callback is only handed on to
 * OrderDetailGoodsProvider, which calls it when a goods row's refund button is tapped.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.order.entity.OrderDetailPriceUIEntity
import com.selvelio.txg.module.order.entity.OrderDetailStatusEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIAddressEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIShippingEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIShopEntity
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.module.order.entity.ProgressEntity

class OrderDetailAdapter(onRefund: (OrderListGoodsEntity) -> Unit) : BaseNodeAdapter() {

    companion object {
        /**
         * These values link getItemType to the providers' itemViewType, so each must stay distinct
         * and match exactly one provider.
         */
        val TYPE_STATUS = 0
        val TYPE_SHIPPING = 1
        val TYPE_ADDRESS = 2
        val TYPE_SHOP = 3
        val TYPE_GOODS = 4
        val TYPE_PRICE = 5
        val TYPE_ORDER = 6
        val TYPE_GROUP = 7
    }

    init {
        addNodeProvider(OrderStatusProvider())
        addNodeProvider(OrderShippingProvider())
        addNodeProvider(OrderDetailAddressProvider())
        addNodeProvider(OrderDetailShopProvider())
        addNodeProvider(OrderDetailGoodsProvider(onRefund))
        addNodeProvider(OrderDetailDataProvider())
        addNodeProvider(OrderDetailPriceProvider())
        addNodeProvider(ProgressStatusProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // The check goes by runtime class in the order written, so the first matching branch
        // decides the type.
        return when (data[position]) {
            is OrderDetailStatusEntity -> TYPE_STATUS
            is OrderDetailUIShippingEntity -> TYPE_SHIPPING
            is OrderDetailUIAddressEntity -> TYPE_ADDRESS
            is OrderDetailUIShopEntity -> TYPE_SHOP
            is OrderListGoodsEntity -> TYPE_GOODS
            is OrderDetailPriceUIEntity -> TYPE_PRICE
            is OrderDetailUIEntity -> TYPE_ORDER
            is ProgressEntity -> TYPE_GROUP
            else -> -1
        }
    }
}
