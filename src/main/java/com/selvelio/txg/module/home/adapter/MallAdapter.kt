/*
 * Lists mall shops with paging; each row holds its own horizontal RecyclerView of that shop's
 * goods. The nested list gets its layout manager and adapter once, when the holder is created.
 * convert only swaps the data, so a recycled row keeps and reuses its nested adapter.
 */
package com.selvelio.txg.module.home.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.MallShopEntity
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * Paged list of mall shops, each a header with a horizontal strip of its goods; a tap on the row
 * opens the shop.
 */
class MallAdapter : BaseQuickAdapter<MallShopEntity, ShopViewHolder>(R.layout.item_mall), LoadMoreModule {

    init {
        setOnItemClickListener { _, _, position ->
            val shop = data[position]
            // Rows whose id is 0 or less open nothing.
            if (shop.id > 0) ShopActivity.open(context, shop.shopName, shop.id)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: ShopViewHolder, viewType: Int) {
        // Done once per holder, so scrolling never creates a new nested adapter.
        viewHolder.getView<RecyclerView>(R.id.rvMallProduct).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = viewHolder.productAdapter
        }
    }

    override fun convert(helper: ShopViewHolder, item: MallShopEntity) {
        helper.setText(R.id.tvMallShopName, item.shopName)
        ImageUtils.loadCircleImage(context, helper.getView(R.id.ivMallShop), item.shopImg)
        // Each bind replaces the strip's items with this shop's goods.
        helper.productAdapter.setNewData(item.goods)
    }
}
