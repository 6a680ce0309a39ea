/*
 * Binds a shop's goods into the home goods cell with paging. The prices shown depend on
 * activePrice and plusPrice. A tap opens the product's detail with no shop id.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

/**
 * Paged two-column goods grid of a shop, priced as on the home goods cells; a tap opens the
 * product.
 */
class ShopAdapter : BaseQuickAdapter<SearchProductEntity, BaseViewHolder>(R.layout.item_home_goods), LoadMoreModule {

    init {
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity2.normalProduct(context, data[position].id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: SearchProductEntity) {
        // An empty activePrice means there is no active price.
        val hasActive = item.activePrice.isNotEmpty()
        // An active price wins over the plus price. For example, activePrice empty and plusPrice
        // "8" shows price plus the plus row. With both set, only the active price, the struck
        // plain price and the discount show.
        val hasPush = item.plusPrice.isNotEmpty() && !hasActive
        helper.setText(R.id.tvGoodsTitle, item.goodsName)
            .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(if (hasActive) item.activePrice else item.price, hasActive))
            .setText(R.id.tvGoodsDiscount, "${item.discount}折")
            .setText(R.id.tvGoodsPushPrice, SpanUtil.setMoneySymbol(item.plusPrice, false))
            .setGone(R.id.tvGoodsTag, true)
            .setGone(R.id.tvSellSpread, true)
            .setGone(R.id.tvGoodsDiscount, !hasActive)
            .setGone(R.id.llGoodsPush, !hasPush)
        helper.getView<TextView>(R.id.tvGoodsPrice2).apply {
            // The struck plain price shows only next to an active price.
            isVisible = hasActive
            text = SpanUtil.setMoneySymbol(item.price, false)
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        // The second thumbnail is shown only when shopCount is 0.
        helper.getView<ImageView>(R.id.ivGoodsThumb2).isVisible = item.shopCount == 0
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.ivGoodsThumb), item.image)
    }
}
