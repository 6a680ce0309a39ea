/*
 * Binds event product cards with a name, a formatted price and an image. It also exposes an
 * add-to-cart button to the owner's child-click listener.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.utils.ImageUtils

class EventCommodityAdapter : BaseQuickAdapter<SearchProductEntity, BaseViewHolder>(
    R.layout.item_event_goods
) {

    init {
        // Registering this id sends taps on the button to the adapter's child-click listener
        // instead of the item click.
        addChildClickViewIds(R.id.tvEventAddCart)
    }

    override fun convert(helper: BaseViewHolder, item: SearchProductEntity) {
        val img = helper.setText(R.id.tvEventName, item.goodsName)
            .setText(R.id.tvEventPrice, SpanUtil.setMoneySymbol(item.price, false))
            .getView<ImageView>(R.id.ivEventImage)
        ImageUtils.loadImage(context, img, item.image)
    }
}
