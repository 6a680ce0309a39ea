/*
 * A node adapter for the hot-sale list that also supports load-more. It registers one provider per
 * row kind, and getItemType picks the view type from each node's class so the matching provider
 * draws it.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selvelio.txg.module.home.entity.HotGoodsHeaderEntity
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.home.entity.SellEntity

/**
 * View types that providers declare as itemViewType and getItemType returns.
 */
const val ITEM_SELL = 0
const val ITEM_HEADER = 1
const val ITEM_GOODS = 2
const val ITEM_DIVIDER_HEADER = 3
const val ITEM_RECOMMEND = 4
const val ITEM_PROMOTION = 5

/**
 * 热销数据
 */
class HomeSellGoodAdapter : BaseNodeAdapter(), LoadMoreModule{
    init {
        // Sell, header and divider rows span the full grid width, while goods rows take a single
        // span.
        addFullSpanNodeProvider(SellNodeProvider())
        addFullSpanNodeProvider(HeaderNodeProvider())
        addFullSpanNodeProvider(DividerHeaderProvider())
        addNodeProvider(GoodsNodeProvider())
    }

    /**
     * Any node that is not SellEntity, SearchProductEntity or HotGoodsHeaderEntity maps to
     * ITEM_DIVIDER_HEADER.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data.get(position)
        return if (item is SellEntity){
            ITEM_SELL
        }else if (item is SearchProductEntity){
            ITEM_GOODS
        }else if (item is HotGoodsHeaderEntity){
            ITEM_HEADER
        }else{
            ITEM_DIVIDER_HEADER
        }
    }
}
