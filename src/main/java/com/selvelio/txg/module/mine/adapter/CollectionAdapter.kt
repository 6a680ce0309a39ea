/*
 * Read-only list of collected goods showing name, price and rounded image. The check box is always
 * hidden here, and load-more comes from implementing LoadMoreModule.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 我的收藏列表
 */
class CollectionAdapter : BaseQuickAdapter<CollectionEntity, BaseViewHolder>(R.layout.item_collection_goods),
    LoadMoreModule {
    /**
     * Every field is read through item.goods, so an entry with null goods passes null text and an
     * empty image path.
     */
    override fun convert(helper: BaseViewHolder, item: CollectionEntity) {
        helper.setText(R.id.tvCollectionGoodsName, item.goods?.goodsName)
            .setText(R.id.tvCollectionGoodsPrice, SpanUtil.setMoneySymbol(item.goods?.price))
            .setGone(R.id.ivCheck, true)
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCollectionGoods), item.goods?.image ?: "")
    }
}
