/*
 * Collected shops with edit-mode selection. Each row shows the name, goods count, round logo and a
 * horizontal strip of the shop's goods, run by an adapter held on the view holder.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.ui.CheckStatusEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 收藏的店铺，每个店铺下横向展示其商品
 */
class CollectionShopAdapter(onCheckChange: (CheckStatusEntity) -> Unit) :
    CollectionEditAdapter<CollectShopViewHolder>(R.layout.item_collection_shop, onCheckChange) {

    /**
     * Comma-separated collection ids of the selected shops.
     */
    val checkedShopsId: String
        get() = checkedIds

    override fun convert(helper: CollectShopViewHolder, item: CollectionEntity) {
        // A missing shop shows a count of 0 goods.
        helper.setText(R.id.tvCollectionShopName, item.shop?.shopName)
            .setText(R.id.tvCollectionShopCount, "${item.shop?.goodsCount ?: 0}件商品")
            .setGone(R.id.ivCheck, !editMode)
        helper.getView<ImageView>(R.id.ivCheck).isSelected = item.selected
        ImageUtils.loadCircleImage(context, helper.getView(R.id.ivCollectionShop), item.shop?.shopImg ?: "")
        // The layout manager and adapter are set only on a row's first bind; recycled rows reuse
        // them.
        helper.getView<RecyclerView>(R.id.rvCollectionShopGoods).apply {
            if (adapter == null) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = helper.productAdapter
            }
        }
        // The strip's goods are replaced on every bind, so a recycled row does not keep the
        // previous shop's goods.
        helper.productAdapter.setNewData(item.shop?.goods)
    }
}
