/*
 * Binds SellEntity goods into the home goods cell and hides the parts of that layout this list has
 * no data for. A tap opens the product's detail with CustomApplication.shopId. The class is open
 * so MarketGoodsAdapter can add paging.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.SellEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

/**
 * Goods cell of the market lists (title, price, struck-through market price, new tag); a tap opens
 * the product.
 */
open class MarketProductAdapter : BaseQuickAdapter<SellEntity, BaseViewHolder>(R.layout.item_home_goods) {

    init {
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity2.normalProduct(context, data[position].id, shopId = CustomApplication.shopId)
        }
    }

    override fun convert(helper: BaseViewHolder, item: SellEntity) {
        helper.setText(R.id.tvGoodsTitle, item.goodName)
            .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.price, true))
            .setVisible(R.id.tvGoodsTag, TextUtils.equals(item.isNew, "1"))
        // These views are hidden on every bind, so the shared layout never shows them in this
        // list.
        helper.getView<TextView>(R.id.tvGoodsPrice2).isVisible = false
        helper.getView<TextView>(R.id.tvGoodsDiscount).isVisible = false
        helper.getView<android.view.View>(R.id.llGoodsPush).isVisible = false
        helper.getView<ImageView>(R.id.ivGoodsThumb2).isVisible = false
        helper.getView<TextView>(R.id.tvSellSpread).apply {
            // The market price is struck through. Assigning flags clears any other paint flags.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            text = SpanUtil.setMoneySymbol(item.marketPrice)
        }
        // The thumbnail loads from item.image on each bind.
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.ivGoodsThumb), item.image)
    }
}
