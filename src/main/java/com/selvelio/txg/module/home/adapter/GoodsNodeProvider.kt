/*
 * Renders product nodes of view type 2 in a node-based list and opens the product detail screen on
 * tap. convert casts each node to SearchProductEntity and picks a discount, member or plain price
 * layout. It then fills the title, the out-of-stock overlay and the image. onClick passes the
 * product id and the app-wide shop id. Both casts fail for any other node class, so the adapter
 * must route only SearchProductEntity nodes here.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.ImageUtils

class GoodsNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int = 2
    override val layoutId: Int = R.layout.item_home_goods

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val t = data as SearchProductEntity
        // activePrice takes priority: when it is set, the discount layout shows even if plusPrice
        // is also set. plusPrice alone shows the member layout, and with neither set only price is
        // shown.
        val isShowDiscount = !t.activePrice.isNullOrEmpty()
        val isShowPush = !t.plusPrice.isNullOrEmpty() && t.activePrice.isNullOrEmpty()

        val tvPrice2 = helper.getView<TextView>(R.id.tvGoodsPrice)
        val tvRealPrice = helper.getView<TextView>(R.id.tvGoodsPrice2)
        val llMember = helper.getView<LinearLayout>(R.id.llGoodsPush)
        val tvMemberPrice = helper.getView<TextView>(R.id.tvGoodsPushPrice)
        val tvDiscount = helper.getView<TextView>(R.id.tvGoodsDiscount)

        // Every branch sets all four visibilities because holders are recycled between nodes.
        if (isShowDiscount) {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = true
            tvDiscount.isVisible = true
            llMember.isVisible = false

            tvPrice2.text = SpanUtil.setMoneySymbol(t.activePrice, true)
            tvRealPrice.text = SpanUtil.setMoneySymbol(t.price, false)
            // Assigning flags replaces the paint's existing flags with strike-through alone. The
            // other branches hide this view rather than resetting it.
            tvRealPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            tvDiscount.text = "${t.discount}折"
        } else if (isShowPush) {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = false
            tvDiscount.isVisible = false
            llMember.isVisible = true

            tvPrice2.text = SpanUtil.setMoneySymbol(t.price, false)
            tvMemberPrice.text = SpanUtil.setMoneySymbol(t.plusPrice, false)
        } else {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = false
            tvDiscount.isVisible = false
            llMember.isVisible = false

            tvPrice2.text = SpanUtil.setMoneySymbol(t.price, false)
        }

        // 是否可购买, 0=不可购买=缺货
        val img2 = helper.getView<ImageView>(R.id.ivGoodsThumb2)
        // Only a count of exactly 0 shows the overlay.
        img2.isVisible = t.shopCount == 0
        val img = helper.setText(R.id.tvGoodsTitle, t.goodsName)
            .getView<ImageView>(R.id.ivGoodsThumb)
        ImageUtils.loadImage(context, img, t.image)
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        val t = data as SearchProductEntity
        // The shop id is read when the user taps, not when the row is bound.
        ProductDetailActivity2.normalProduct(context, t.id, shopId = CustomApplication.shopId)
    }
}
