/*
 * Binds a goods row of the evaluation list from EvaluateUIGoodsEntity: name, spec text and a
 * rounded-corner picture. The view type ties this row to OrderEvaluateAdapter's TYPE_PRODUCT.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.vm.EvaluateUIGoodsEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 评价商品行 | The goods being evaluated: picture, name and spec.
 */
class EvaluateProductProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderEvaluateAdapter.TYPE_PRODUCT

    override val layoutId: Int
        get() = R.layout.item_order_evaluate_goods

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? EvaluateUIGoodsEntity)?.let {
            helper.setText(R.id.tvEvaluateGoodsName, it.name)
                .setText(R.id.tvEvaluateGoodsSpec, it.type)
            ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivEvaluateGoods), it.image)
        }
    }
}
