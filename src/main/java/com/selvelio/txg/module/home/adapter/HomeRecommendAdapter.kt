/*
 * Binds recommended products into flash-sale cells that show a single price. A tap opens the
 * product's detail for the shop held in CustomApplication.shopId.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.RecommendInfo
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

/**
 * One cell of a recommendation banner page: picture and price; a tap opens the product.
 */
class HomeRecommendAdapter : BaseQuickAdapter<RecommendInfo, BaseViewHolder>(R.layout.item_home_flash_sale) {

    init {
        // The tapped row's id is converted with toInt() before it is passed on.
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity2.normalProduct(context, data[position].id.toInt(), false, CustomApplication.shopId)
        }
    }

    override fun convert(helper: BaseViewHolder, item: RecommendInfo) {
        // The price is passed through SpanUtil.setMoneySymbol with true.
        helper.setText(R.id.tvFlashSalePrice, SpanUtil.setMoneySymbol(item.price, true))
        // The layout's second price is always hidden, since a recommendation has only one price.
        helper.getView<android.widget.TextView>(R.id.tvFlashSalePrice2).isVisible = false
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.imageFlashSale), item.image)
    }
}
