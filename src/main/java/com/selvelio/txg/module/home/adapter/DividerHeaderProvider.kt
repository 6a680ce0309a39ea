/*
 * Supplies a static header row for a node adapter; its layout needs no data, so convert does
 * nothing.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R

class DividerHeaderProvider : BaseNodeProvider() {
    /**
     * View type 3 keeps this row apart from GoodsNodeProvider's type 2.
     */
    override val itemViewType: Int = 3
    override val layoutId: Int = R.layout.item_home_sell_header

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // 无需设置数据
    }
}
