/*
 * Binds SellEntity nodes into sales rows showing title, price, units sold and a progress bar of
 * the share already sold, plus the same member-dependent earnings or struck-through market price
 * line used for product cells. Tapping a row opens ProductDetailActivity2 with the product id. It
 * serves view type 0.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SellEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

class SellNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int =  0

    override val layoutId: Int = R.layout.item_home_sell

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // The cast is unchecked: a node of any other class reaching type 0 throws
        // ClassCastException here and in onClick.
        val entity = data as SellEntity
        // Sold share as a percentage: salesSum 30 with storeCount 70 gives 30 / 100 * 100 = 30.
        // Converting to float avoids integer division; when both counts are 0 the result is NaN,
        // and NaN.toInt() yields 0.
        val per = entity.salesSum.toFloat() / (entity.salesSum + entity.storeCount) * 100
        helper.setText(R.id.tvSellTitle, entity.goodName)
            .setText(R.id.tvSellPrice, SpanUtil.setMoneySymbol(entity.price, true))
            .setText(R.id.tvSellCount, String.format(context.getString(R.string.sell_count), entity.salesSum))
            .setText(R.id.tvSellProgress, String.format(context.getString(R.string.sell_percent), per.toInt()))
            .getView<ImageView>(R.id.ivSellThumb)
            .also {
                ImageUtils.loadImage(context, it, entity.image)
            }
        // Uses the same truncated value as the percentage label, so text and bar agree.
        helper.getView<ProgressBar>(R.id.pbSellProgress).progress = per.toInt()

        val shardTv = helper.getView<TextView>(R.id.tvSellSpread)
        if (AccountManager.isMember() && entity.shareEarn.isNotEmpty() && entity.shareEarn != "0") {
            shardTv.setTextColor(ContextCompat.getColor(shardTv.context, R.color.colorMain))
            shardTv.paint.flags = Paint.ANTI_ALIAS_FLAG
            shardTv.text = SpanUtil.setPrefixMoneyStr(money = entity.shareEarn)
        } else {
            shardTv.setTextColor(ContextCompat.getColor(shardTv.context, R.color.colorLightText))
            shardTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            shardTv.paint.isAntiAlias = true
            shardTv.text = SpanUtil.setMoneySymbol(entity.marketPrice)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        ProductDetailActivity2.normalProduct(context, (data as SellEntity).id)
    }
}
