package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.product.entity.ShopGoodsEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * Goods of the product's shop in a row; item type 1 is the trailing entry that opens the shop
 * itself (its shopName and shopId are filled in by the detail page).
 */
class ProductShopGoodsAdapter : BaseMultiItemQuickAdapter<ShopGoodsEntity, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_shop_goods)
        addItemType(1, R.layout.item_shop_goods_more)
        // The shop entry falls back to an empty name and id 0 when its fields are null.
        setOnItemClickListener { _, view, position ->
            val item = data[position]
            if (item.itemType == 1) {
                ShopActivity.open(view.context, item.shopName ?: "", item.shopId?.toInt() ?: 0)
            } else {
                ProductDetailActivity.normalProduct(view.context, item.id, false)
            }
        }
    }

    /**
     * The type 1 layout is static, so only goods rows bind data.
     */
    override fun convert(helper: BaseViewHolder, item: ShopGoodsEntity) {
        if (item.itemType == 0) {
            helper.setText(R.id.tvGoodsTitle, item.goodsName)
                .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.price, true))
            ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.ivGoodsThumb), item.image)
        }
    }
}
