/*
 * Renders each cart entry as one shop card with a freight line, the chosen coupon, a subtotal, a
 * nested goods list and an editable note. onItemViewHolderCreated sets up each holder once: it
 * attaches the holder's goodsAdapter to the nested RecyclerView and adds a note watcher. convert
 * then fills the texts and swaps the goods data each time a row is bound. Note edits go back to
 * the caller through onDescChange together with the row position, and taps on viewSelectShopCoupon
 * are delivered as child clicks.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil.setMoneySymbol
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.CartEntity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.TextWatcherWrapper

class OrderCartAdapter(private val onDescChange: (Int, String?) -> Unit) :
    BaseQuickAdapter<CartEntity, OrderShopViewHolder>(R.layout.item_order_shop) {

    init {
        addChildClickViewIds(R.id.viewSelectShopCoupon)
    }

    override fun convert(helper: OrderShopViewHolder, item: CartEntity) {
        helper.setText(R.id.tvOrderShopName, item.shopName)
            .setText(R.id.tvOrderFreight, if (item.isFreeFreight) context.getString(R.string.freight_free) else setMoneySymbol(item.freight.toString()))
            .setText(R.id.tvSelectShopCoupon, item.selectCoupon?.name ?: "")
            .setText(R.id.tvOrderGoodsDesc, item.orderDesc)
            .setText(R.id.tvOrderShopGoodsCount, "共${item.shopTotalNum}件，小计")
            .setText(R.id.tvOrderShopAmount, setMoneySymbol(item.useCouponTotalPrice.toString()))
            .setGone(R.id.viewCut, !AccountManager.isMember() || item.cutPrice.isNullOrEmpty() || item.cutPrice.toDouble() <= 0)
            .setText(R.id.tvOrderSave, item.cutPrice)
            .apply {
                ImageUtils.loadCircleImage(context, getView(R.id.ivOrderShop), item.shopImg)
            }
        // Replacing the data on every bind keeps the nested list in step with the current row when
        // a holder is reused.
        helper.goodsAdapter.replaceData(item.goodsList)
    }

    override fun onItemViewHolderCreated(viewHolder: OrderShopViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvOrderGoods).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = viewHolder.goodsAdapter
        }
        viewHolder.getView<EditText>(R.id.tvOrderGoodsDesc).addTextChangedListener(TextWatcherWrapper {
            // layoutPosition is read when the text changes, so the reported index is the row the
            // holder shows now, not the one it was created for.
            onDescChange(viewHolder.layoutPosition, it?.toString())
        })
    }
}
