/*
 * Binds the shop row of the order detail node list: for a node of its view type, it writes the
 * shop name and loads the shop image as a circle.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailUIShopEntity
import com.selvelio.txg.utils.ImageUtils

class OrderDetailShopProvider : BaseNodeProvider() {
    override val itemViewType: Int = OrderDetailAdapter.TYPE_SHOP
    override val layoutId: Int = R.layout.item_order_detail_shop

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // Nodes of any other class return early, so the recycled view keeps whatever it showed
        // before.
        if (data !is OrderDetailUIShopEntity) return
        val imageView = helper.setText(R.id.tvOrderDetailShop, data.shopName)
            .getView<ImageView>(R.id.ivOrderDetailShop)
        ImageUtils.loadCircleImage(context, imageView, data.shopImg)
    }
}
