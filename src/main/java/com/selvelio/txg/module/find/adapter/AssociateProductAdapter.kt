/*
 * Shows attachable products in a paged list of two item types. Each entity's itemType picks a
 * layout registered in init. Only TYPE_PRODUCT rows get text and an image bound; a TYPE_NONE row
 * shows its layout as it is.
 */
package com.selvelio.txg.module.find.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.find.entity.AssociateProductEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 关联商品 | Products that can be attached to an article, after a "no product" row on the first page.
 */
class AssociateProductAdapter :
    BaseMultiItemQuickAdapter<AssociateProductEntity, BaseViewHolder>(), LoadMoreModule {

    init {
        // Every itemType that appears in data needs a layout registered here before its rows can
        // be built.
        addItemType(AssociateProductEntity.TYPE_NONE, R.layout.item_associate_product_none)
        addItemType(AssociateProductEntity.TYPE_PRODUCT, R.layout.item_associate_product)
    }

    override fun convert(holder: BaseViewHolder, item: AssociateProductEntity) {
        // TYPE_NONE rows skip binding, since they carry no product fields to show.
        if (item.itemType == AssociateProductEntity.TYPE_PRODUCT) {
            // The price string is passed through SpanUtil.setMoneySymbol before display.
            holder.setText(R.id.tvAssociateProductTitle, item.goodsName)
                .setText(R.id.tvAssociateProductPrice, SpanUtil.setMoneySymbol(item.goodsPrice))
            ImageUtils.loadRoundCornerImage(context, holder.getView(R.id.ivAssociateProduct), item.image)
        }
    }
}
