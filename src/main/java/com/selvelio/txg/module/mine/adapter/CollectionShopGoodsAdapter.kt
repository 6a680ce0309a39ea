/*
 * Image-only list of a collected shop's goods, each drawn as a rounded-corner picture.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionShopGoodsEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 收藏店铺下的商品图片
 */
class CollectionShopGoodsAdapter :
    BaseQuickAdapter<CollectionShopGoodsEntity, BaseViewHolder>(R.layout.item_collection_shop_goods) {
    /**
     * Binds only the image; this adapter has no text and no click handling.
     */
    override fun convert(helper: BaseViewHolder, item: CollectionShopGoodsEntity) {
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCollectionShopGoods), item.image)
    }
}
