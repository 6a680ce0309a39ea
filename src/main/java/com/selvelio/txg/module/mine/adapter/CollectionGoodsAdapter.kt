/*
 * Collected goods in the shared edit-mode list. Each row shows name, price, rounded image and a
 * check box that is visible only in edit mode.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.ui.CheckStatusEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 收藏的商品
 */
class CollectionGoodsAdapter(onCheckChange: (CheckStatusEntity) -> Unit) :
    CollectionEditAdapter<BaseViewHolder>(R.layout.item_collection_goods, onCheckChange) {

    /**
     * Comma-separated collection ids of the selected rows, for example "3,7" when the entries with
     * ids 3 and 7 are checked.
     */
    val checkedGoodsId: String
        get() = checkedIds

    init {
        // The share-earn and material tags report as child clicks to whichever child click
        // listener is set.
        addChildClickViewIds(R.id.tvCollectionTagShareEarn, R.id.tvCollectionTagMatter)
    }

    override fun convert(helper: BaseViewHolder, item: CollectionEntity) {
        helper.setText(R.id.tvCollectionGoodsName, item.goods?.goodsName)
            .setText(R.id.tvCollectionGoodsPrice, SpanUtil.setMoneySymbol(item.goods?.price))
            .setGone(R.id.ivCheck, !editMode)
        // The check box's selected state mirrors item.selected on every bind.
        helper.getView<ImageView>(R.id.ivCheck).isSelected = item.selected
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCollectionGoods), item.goods?.image ?: "")
    }
}
