/*
 * Binds order goods items into rows that carry freight, coupon, subtotal and an editable
 * description. The shop frame is hidden in every row. Taps on the coupon selector are reported
 * through the adapter's child-click listener. Each description edit goes to onDescChange with the
 * row's current layout position, leaving the caller to store it.
 */
package com.selvelio.txg.module.order.adapter

import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderGoodsEntity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.TextWatcherWrapper

class OrderGroupAdapter(
    private val onDescChange: (position: Int, desc: String?) -> Unit
) : BaseQuickAdapter<OrderGoodsEntity, OrderShopViewHolder>(R.layout.item_order_group) {
    init {
        addChildClickViewIds(R.id.viewSelectShopCoupon)
    }

    override fun convert(helper: OrderShopViewHolder, item: OrderGoodsEntity) {
        // Freight shows a fixed label when isFreeFreight is set; otherwise it shows the freight
        // amount after a currency sign.
        val imageView = helper.setVisible(R.id.frame_shop, false)
            .setText(R.id.tvOrderGoodsName, item.goodsName)
            .setText(R.id.tvOrderShopFreight, if (item.isFreeFreight) "包邮" else "￥" + item.freight)
            .setText(R.id.tvOrderShopGoodsCount, "共" + item.goodsNumber + "件，小计")
            .setText(R.id.tvOrderShopCoupon, item.selectCoupon?.name ?: "")
            .setText(R.id.tvOrderShopAmount, "￥" + item.useCouponTotalPrice)
            .setText(R.id.tvOrderGoodsPrice, "￥" + item.goodsPrice)
            .setText(R.id.tvOrderGoodsCount, "x" + item.goodsNumber)
            .getView<ImageView>(R.id.ivOrderGoodsImg)

        // Rows are recycled, so the watcher from an earlier bind is kept in the view's tag under
        // the field's id and removed before a new one is added. Without this, one EditText would
        // gather watchers and report each edit several times.
        val etDesc = helper.getView<EditText>(R.id.tvOrderGoodsDesc)
        (etDesc.getTag(R.id.tvOrderGoodsDesc) as? TextWatcher)?.let { etDesc.removeTextChangedListener(it) }
        val descWatcher = TextWatcherWrapper {
            // The position is read when the text changes, not when the row is bound.
            onDescChange(helper.layoutPosition, it?.toString())
        }
        etDesc.addTextChangedListener(descWatcher)
        etDesc.setTag(R.id.tvOrderGoodsDesc, descWatcher)
        ImageUtils.loadRoundCornerImage(context, imageView, item.image)
    }
}
