/*
 * Binds a second-level shop category node to a row that shows only its name, under
 * ShopCateAdapter.TYPE_SECOND, and defines no click handling.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopCategoryEntity

class ShopSecondProvider : BaseNodeProvider() {

    override val itemViewType: Int = ShopCateAdapter.TYPE_SECOND
    override val layoutId: Int = R.layout.item_shop_cate_second

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val shopCategoryEntity = data as? ShopCategoryEntity
        // A node of another class leaves the text as laid out or as last bound to the recycled
        // view.
        if (shopCategoryEntity != null) {
            helper.setText(R.id.tvShopCateName, shopCategoryEntity.name)
        }
    }
}
