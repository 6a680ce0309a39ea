/*
 * Binds a mall shop's goods into flash-sale cells. The price shown depends on whether activePrice
 * is set. A tap opens the product's detail with CustomApplication.shopId.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

/**
 * Horizontal strip of a mall shop's goods: picture, price (the active price when there is one,
 * with the plain price struck through); a tap opens the product.
 */
class MallProductAdapter : BaseQuickAdapter<SearchProductEntity, BaseViewHolder>(R.layout.item_home_flash_sale) {

    init {
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity2.normalProduct(context, data[position].id, shopId = CustomApplication.shopId)
        }
    }

    override fun convert(helper: BaseViewHolder, item: SearchProductEntity) {
        // An empty activePrice means there is no active price. For example, activePrice "9.9" with
        // price "12" shows 9.9 above a struck 12; an empty activePrice shows 12 alone.
        val hasActive = item.activePrice.isNotEmpty()
        helper.setText(R.id.tvFlashSalePrice, SpanUtil.setMoneySymbol(if (hasActive) item.activePrice else item.price, true))
        helper.getView<TextView>(R.id.tvFlashSalePrice2).apply {
            // The struck plain price appears only next to an active price.
            isVisible = hasActive
            text = SpanUtil.setMoneySymbol(item.price, false)
            // Assigning flags, not adding to them, leaves only strike-through and anti-aliasing
            // set on this paint.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.imageFlashSale), item.image)
    }
}
