/*
 * Shows a third-level category node (CategoryAllRightAdapter.TYPE_THIRD) as its name over a
 * rounded-corner image. On tap, it opens the product list filtered by that category's name and id.
 * Other node classes are neither bound nor acted on when clicked.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.CategoryThirdEntity
import com.selvelio.txg.module.home.ui.ProductListActivity
import com.selvelio.txg.utils.ImageUtils

class ThirdCateProvider : BaseNodeProvider() {

    override val itemViewType: Int = CategoryAllRightAdapter.TYPE_THIRD
    override val layoutId: Int = R.layout.item_cate_third

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val cateShopEntity = data as? CategoryThirdEntity
        // A row whose node is of another class keeps whatever text and image its recycled view
        // already held.
        cateShopEntity?.apply {
            helper.setText(R.id.tvCate, this.name)
            ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCate), this.image)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val cateShopEntity = data as? CategoryThirdEntity
        cateShopEntity?.apply {
            ProductListActivity.categoryOpen(context, this.name, this.id)
        }
    }
}
