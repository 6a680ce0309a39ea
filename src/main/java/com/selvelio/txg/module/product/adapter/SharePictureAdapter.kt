/*
 * Shows one image per item, taking each string as the image source for a rounded-corner load.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

class SharePictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_share_pic) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val ivShare = helper.getView<ImageView>(R.id.ivShare)
        // Uses the overload without an explicit radius, unlike the share card's 10 dp corners.
        ImageUtils.loadRoundCornerImage(context, ivShare, item)
    }
}
