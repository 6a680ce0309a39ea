/*
 * Shows each ordered goods item as a row with name, price, quantity and a round-cornered image.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderGoodsEntity
import com.selvelio.txg.utils.ImageUtils

class OrderGoodsAdapter : BaseQuickAdapter<OrderGoodsEntity, BaseViewHolder>(R.layout.item_order_goods) {

    override fun convert(helper: BaseViewHolder, item: OrderGoodsEntity) {
        // The flag passed to setMoneySymbol is true only for a member account whose item has a
        // non-empty shareEarn above 0. For example, a member with shareEarn "1.5" gives true,
        // while "0", an empty string or null gives false.
        val imageView = helper.setText(R.id.tvOrderGoodsName, item.goodsName)
            .setText(
                R.id.tvOrderGoodsPrice,
                SpanUtil.setMoneySymbol(
                    item.goodsPrice.toString(),
                    AccountManager.isMember() && !item.shareEarn.isNullOrEmpty() && item.shareEarn.toDouble() > 0
                )
            )
            .setText(R.id.tvOrderGoodsCount, "x" + item.goodsNumber)
            .getView<ImageView>(R.id.ivOrderGoodsImg)
        ImageUtils.loadRoundCornerImage(context, imageView, item.image)
    }
}
