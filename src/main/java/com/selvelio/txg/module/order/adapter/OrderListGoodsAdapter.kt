/*
 * Binds the goods lines of an order card: the name, a price built by the money formatter, the
 * quantity as "x" plus the count (2 gives x2), and a rounded-corner image.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.utils.ImageUtils

class OrderListGoodsAdapter : BaseQuickAdapter<OrderListGoodsEntity, BaseViewHolder>(R.layout.item_order_goods) {

    /**
     * OrderListAdapter writes this when its own type is non-zero.
     */
    var mType = 0

    override fun convert(helper: BaseViewHolder, item: OrderListGoodsEntity) {
        // The formatter's flag is true only when shareEarn is non-null and above 0. The null check
        // runs first, so the !! never sees null.
        helper.setText(R.id.tvGoodsName, item.goodsName)
                .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.goodsPrice, item.shareEarn != null && item.shareEarn!!.toDouble() > 0))
                .setText(R.id.tvGoodsCount, "x" + item.goodsNum)
                .getView<ImageView>(R.id.ivGoods).apply {
                    ImageUtils.loadRoundCornerImage(this@OrderListGoodsAdapter.context, this, item.image)
                }
    }
}
