/*
 * Binds hot-goods entries to item_home_goods cells and supports load-more paging. Each cell gets a
 * title, a price with a money symbol, a tag shown only when isNew is "1", and a thumbnail. The
 * secondary price line changes with membership. Members see share earnings in the main colour, and
 * everyone else sees the market price struck through in light text.
 */
package com.selvelio.txg.module.cart.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.HotGoodEntity
import com.selvelio.txg.utils.ImageUtils

class CartHotAdapter : BaseQuickAdapter<HotGoodEntity, BaseViewHolder>(R.layout.item_home_goods),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: HotGoodEntity) {

        helper.setText(R.id.tvGoodsTitle, item.goodName)
            .setText(R.id.tvGoodsPrice,
                SpanUtil.setMoneySymbol(
                    item.price, true
                )
            )
            .setVisible(R.id.tvGoodsTag, TextUtils.equals(item.isNew, "1"))
            .getView<ImageView>(R.id.ivGoodsThumb).let { imageView ->
            ImageUtils.loadImage(context, imageView, item.image)
        }
        val sellSpread = helper.getView<TextView>(R.id.tvSellSpread)
        // Compares the text only: shareEarn "0" hides earnings, but "0.00" would show them.
        if (AccountManager.isMember() && item.shareEarn.isNotEmpty() && item.shareEarn != "0") {
            sellSpread.setTextColor(ContextCompat.getColor(sellSpread.context, R.color.colorMain))
            // Setting flags replaces them all, which clears a strike-through left on a recycled
            // view.
            sellSpread.paint.flags = Paint.ANTI_ALIAS_FLAG
            sellSpread.text = SpanUtil.setPrefixMoneyStr(money = item.shareEarn)
        } else {
            sellSpread.setTextColor(
                ContextCompat.getColor(
                    sellSpread.context,
                    R.color.colorLightText
                )
            )
            // This replaces every flag with strike-through, dropping anti-aliasing, so the next
            // line turns it back on.
            sellSpread.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            sellSpread.paint.isAntiAlias = true
            sellSpread.text = SpanUtil.setMoneySymbol(item.marketPrice)
        }
    }
}
