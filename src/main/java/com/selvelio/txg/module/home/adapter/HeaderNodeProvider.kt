/*
 * Provides the fixed title row of the goods list.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R

/**
 * 底部列表Title
 */
class HeaderNodeProvider : BaseNodeProvider() {
    /**
     * Type 1 equals ITEM_HEADER, which HomeSellGoodAdapter returns for HotGoodsHeaderEntity.
     */
    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_home_goods_header
    /**
     * Nothing is bound, so the row shows only its layout's content.
     */
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
    }
}
