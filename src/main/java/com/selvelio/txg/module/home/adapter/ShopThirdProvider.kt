/*
 * Binds ShopCateSecondEntity nodes to a name row under ShopCateAdapter.TYPE_THIRD. On tap, it
 * opens the product list for the shop given at construction, together with the tapped category's
 * name and id.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopCateSecondEntity
import com.selvelio.txg.module.home.ui.ProductListActivity

/**
 * When the owner supplies no shopId, it defaults to 0, and that 0 is then passed on to the product
 * list on every tap.
 */
class ShopThirdProvider(private val shopName: String = "", private val shopId: Long = 0) : BaseNodeProvider() {

    override val itemViewType: Int = ShopCateAdapter.TYPE_THIRD
    override val layoutId: Int = R.layout.item_shop_cate_third

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val shopCategoryEntity = data as? ShopCateSecondEntity
        if (shopCategoryEntity != null) {
            helper.setText(R.id.tvShopCateThird, shopCategoryEntity.name)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val shopCategoryEntity = data as? ShopCateSecondEntity
        shopCategoryEntity?.apply {
            ProductListActivity.shopOpen(context, this.name, shopId.toInt(), this.id)
        }
    }
}
