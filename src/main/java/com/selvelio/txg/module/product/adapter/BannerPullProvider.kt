/*
 * Supplies the fixed pull layout for banner entries of the pull type; binding sets nothing, so any
 * URLs on those entries are ignored.
 */
package com.selvelio.txg.module.product.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R

class BannerPullProvider : BaseItemProvider<BannerUIEntity>() {
    override val itemViewType: Int
        get() = BannerUIEntity.PULL
    override val layoutId: Int
        get() = R.layout.item_banner_pull

    override fun convert(helper: BaseViewHolder, data: BannerUIEntity) {
    }

}
