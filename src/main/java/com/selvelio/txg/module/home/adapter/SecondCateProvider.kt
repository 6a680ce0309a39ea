/*
 * Node provider that draws second-level category rows by setting the name of each
 * CategorySecondEntity and ignoring other node types.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.CategorySecondEntity

class SecondCateProvider: BaseNodeProvider() {

    /**
     * Reuses CategoryAllRightAdapter's type constant, since a node adapter picks this provider
     * only when getItemType returns that value.
     */
    override val itemViewType: Int = CategoryAllRightAdapter.TYPE_SECOND

    override val layoutId: Int = R.layout.item_cate_second

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is CategorySecondEntity) {
            helper.setText(R.id.tvCateSecond, data.name)
        }
    }
}
