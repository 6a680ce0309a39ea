/*
 * Help guide entries with title, description and rounded image; no click handling is set here.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.GuideListEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 帮助列表
 */
class HelpAdapter : BaseQuickAdapter<GuideListEntity, BaseViewHolder>(R.layout.item_help) {
    /**
     * Title and description are shown as received, and the image path goes straight to the loader.
     */
    override fun convert(helper: BaseViewHolder, item: GuideListEntity) {
        helper.setText(R.id.tvHelpTitle, item.title)
            .setText(R.id.tvHelpDesc, item.desc)
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivHelp), item.image)
    }
}
