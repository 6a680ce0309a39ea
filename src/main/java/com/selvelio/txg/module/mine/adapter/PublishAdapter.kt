/*
 * The user's published posts, with text, an optional linked goods name and one image. Load-more
 * comes from implementing LoadMoreModule.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.PublishEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 我的发布
 */
class PublishAdapter : BaseQuickAdapter<PublishEntity, BaseViewHolder>(R.layout.item_publish), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: PublishEntity) {
        helper.setText(R.id.tvPublishContent, item.content)
            .setText(R.id.tvPublishGoods, item.goods?.goodsName)
            .setGone(R.id.tvPublishGoods, item.goods == null)
            .setGone(R.id.ivPublish, item.images.isEmpty())
        // images is a single string: it is checked with isEmpty above and passed straight to the
        // loader, and rows without one hide the image view.
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivPublish), item.images)
    }
}
