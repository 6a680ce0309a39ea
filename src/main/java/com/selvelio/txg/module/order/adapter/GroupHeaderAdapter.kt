/*
 * Shows each string item as a circular image in one avatar cell of the group.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

/**
 * 拼团成员头像 | Avatars of the members already in the group.
 */
class GroupHeaderAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_group_header) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The string item itself is handed to ImageUtils as the image source.
        ImageUtils.loadCircleImage(context, helper.getView(R.id.ivGroupHeader), item)
    }
}
