/*
 * Shows a shop node (view type 0) as a card with its name, a round image and a horizontal strip of
 * its goods, and opens the shop screen on click. The inner list and its adapter are created once
 * per view holder in onViewHolderCreated, and convert only replaces that adapter's data, so
 * convert relies on that setup having run.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.MallShopEntity
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.utils.ImageUtils

class ShopProductProvider : BaseNodeProvider() {

    override val itemViewType: Int = 0
    override val layoutId: Int = R.layout.item_mall

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val layoutParams = viewHolder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
        // The start margin is cleared only when the item's layout params carry margins; otherwise
        // the safe cast gives null and nothing changes.
        layoutParams?.marginStart = 0
        viewHolder.getView<RecyclerView>(R.id.rvMallProduct).apply {
            hasFixedSize()
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = MallProductAdapter()
        }
    }

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val shopEntity = data as? MallShopEntity
        shopEntity?.apply {
            helper.setText(R.id.tvMallShopName, this.shopName)
            ImageUtils.loadCircleImage(context, helper.getView(R.id.ivMallShop), this.shopImg)

            val adapter = helper.getView<RecyclerView>(R.id.rvMallProduct).adapter as MallProductAdapter
            adapter.setNewData(this.goods)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val shopEntity = data as? MallShopEntity
        shopEntity?.apply {
            // Clicks are ignored unless the shop id is positive; for example, id 0 opens nothing.
            if (id > 0) {
                ShopActivity.open(context, shopName, id)
            }
        }
    }
}
