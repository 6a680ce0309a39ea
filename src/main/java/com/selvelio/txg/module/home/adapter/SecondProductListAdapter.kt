/*
 * Node adapter for a product list that pairs a full-width header provider with a product cell
 * provider.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.home.entity.SellEntity

class SecondProductListAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(HeaderItemProvider())
        addNodeProvider(SecondProductProvider())
    }

    /**
     * SellEntity nodes map to type 1, the type SecondProductProvider declares; every other node
     * gets 0.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is SellEntity) {
            1
        } else {
            0
        }
    }
}
