/*
 * Draws a shop header node in the cart tree and keeps its check box in step with the shop's lines.
 * Each bind works out the box state from goodsList. A tap on the box writes its new state to every
 * line. It then redraws the whole adapter and calls the CartAdapter listener's changed(), so the
 * selection summary can be worked out again.
 */
package com.selvelio.txg.module.cart.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.entity.CartShopEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 购物车店铺行 | Shop header of the cart: its check box selects or clears all of the shop's lines.
 */
class CartShopProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = CartAdapter.TYPE_SHOP

    override val layoutId: Int
        get() = R.layout.item_cart_shop

    init {
        addChildClickViewIds(R.id.cbCartShop)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? CartShopEntity)?.let {
            helper.setText(R.id.tvCartShopName, it.shopName)
            // An empty shop shows unchecked; without the isNotEmpty test, all() on an empty list
            // would be true and the box would show checked.
            helper.getView<CheckBox>(R.id.cbCartShop).isChecked = it.goodsList.isNotEmpty() && it.goodsList.all { goods -> goods.selected }
            ImageUtils.loadCircleImage(context, helper.getView(R.id.ivCartShop), it.shopImg)
        }
    }

    /**
     * The CheckBox has already toggled when this runs, so isChecked is the state the user just
     * chose.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        (data as? CartShopEntity)?.let { shop ->
            val checked = (view as CheckBox).isChecked
            shop.goodsList.forEach { it.selected = checked }
            // A full refresh rebinds every row, so each view bound from a line's selected flag
            // shows the new value.
            getAdapter()?.notifyDataSetChanged()
            ((getAdapter() as? CartAdapter)?.listener)?.changed()
        }
    }
}
