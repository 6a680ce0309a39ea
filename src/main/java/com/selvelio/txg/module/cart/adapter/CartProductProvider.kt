/*
 * Binds cart product nodes and turns taps into calls on OnCartItemSelectedListener. Count changes
 * go out as numberChange(position, mode, number, stock): mode 0 is minus, 1 is plus and 2 is a
 * number typed in the popup; the listener decides the new count. A null storeCount is sent as
 * stock 9999. Nodes that are not CartProductEntity are neither bound nor handled.
 */
package com.selvelio.txg.module.cart.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.popup.CartNumberChangePopupWindow
import com.selvelio.txg.utils.ImageUtils

/**
 * 购物车商品行 | One cart line: check box, minus/plus, the count (typed in a popup), a tap opens
 * the goods and a long press deletes it; every change goes to the listener.
 */
class CartProductProvider(private val listener: OnCartItemSelectedListener?) : BaseNodeProvider() {
    /**
     * CartAdapter sends nodes of this type to this provider.
     */
    override val itemViewType: Int
        get() = CartAdapter.TYPE_PRODUCT

    override val layoutId: Int
        get() = R.layout.item_cart_product

    /**
     * One popup is built on the first count tap and reused for every row; setData tells it which
     * row it serves.
     */
    private val numberPopupWindow by lazy {
        CartNumberChangePopupWindow(context) { uiPosition, number ->
            (getAdapter()?.data?.getOrNull(uiPosition) as? CartProductEntity)?.let {
                listener?.numberChange(uiPosition, 2, number, it.storeCount ?: 9999)
            }
        }
    }

    init {
        // Taps on these views go to onChildClick rather than onClick.
        addChildClickViewIds(R.id.cbCartCheck, R.id.tvCartMinus, R.id.tvCartPlus, R.id.tvCartNumber)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? CartProductEntity)?.let {
            helper.setText(R.id.tvCartProductName, it.goodsName)
                .setText(R.id.tvCartProductSpec, it.specKeyName)
                .setText(R.id.tvCartProductPrice, SpanUtil.setMoneySymbol(it.goodsPrice))
                .setText(R.id.tvCartNumber, it.goodsNumber.toString())
            // Set on every bind, so a recycled row never shows the previous item's check state.
            helper.getView<CheckBox>(R.id.cbCartCheck).isChecked = it.selected
            ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCartProduct), it.image)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        (data as? CartProductEntity)?.let { listener?.itemClick(position, it) }
    }

    override fun onLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
        // Returning true consumes the press, so no click follows the delete.
        listener?.itemDelete(position)
        return true
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val item = data as? CartProductEntity ?: return
        val stock = item.storeCount ?: 9999
        when (view.id) {
            R.id.cbCartCheck -> {
                // The model is toggled before the redraw and before the listener is told.
                item.selected = !item.selected
                // the shop's check box follows its lines
                getAdapter()?.notifyDataSetChanged()
                listener?.changed()
            }
            // Sends the current count, not a new one: count 3 with stock 5 gives
            // numberChange(position, 0, 3, 5).
            R.id.tvCartMinus -> listener?.numberChange(position, 0, item.goodsNumber, stock)
            R.id.tvCartPlus -> listener?.numberChange(position, 1, item.goodsNumber, stock)
            R.id.tvCartNumber -> {
                // setData must come before showing so the popup shows this row's count and limit.
                numberPopupWindow.setData(item.goodsNumber, stock, position)
                numberPopupWindow.showPopupWindow()
            }
        }
    }
}
