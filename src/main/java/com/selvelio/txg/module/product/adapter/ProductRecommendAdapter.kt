/*
 * Binds recommended goods cards with the name, a price given a money symbol by SpanUtil, and a
 * thumbnail image.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.Groups
import com.selvelio.txg.utils.ImageUtils

class ProductRecommendAdapter : BaseQuickAdapter<Groups, BaseViewHolder>(R.layout.item_product_goods) {

    override fun convert(helper: BaseViewHolder, item: Groups) {
        helper.setText(R.id.tvGoodsTitle, item.goodsName)
                .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.price, false))
                .getView<ImageView>(R.id.ivGoodsThumb).apply {
                    // Image paths not starting with http count as relative and get a fixed site
                    // host prepended, so a value such as /img/a.jpg becomes host plus that path;
                    // full URLs pass through unchanged.
                    val url = if (!item.image.startsWith("http")) {
                        "https://www.mall.example${item.image}"
                    } else {
                        item.image
                    }
                    ImageUtils.loadImage(this@ProductRecommendAdapter.context, this, url)
                }
    }

}
