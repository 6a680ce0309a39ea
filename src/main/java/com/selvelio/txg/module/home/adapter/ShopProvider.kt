/*
 * Shows a shop node from a category listing (view type 1) as a name with a round image, and opens
 * that shop's screen with its name and id when tapped. Nodes of any other class are left unbound
 * and do nothing on click.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.MallCategoryShopEntity
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.utils.ImageUtils

class ShopProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_home_cate

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val shopEntity = data as? MallCategoryShopEntity
        shopEntity?.apply {
            helper.setText(R.id.tvCate, this.shopName)
            ImageUtils.loadCircleImage(context, helper.getView(R.id.ivCate), this.shopImg)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val shopEntity = data as? MallCategoryShopEntity
        shopEntity?.apply {
            // Unlike ShopProductProvider, there is no id check here, so any id, including 0, is
            // passed on.
            ShopActivity.open(context, shopName, id)
        }
    }
}
