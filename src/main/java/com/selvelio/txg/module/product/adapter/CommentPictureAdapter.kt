/*
 * Shows a comment's picture urls as rounded thumbnails. A tap passes a copy of the whole list and
 * the tapped position to WatcherActivity.
 */
package com.selvelio.txg.module.product.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * Pictures of one comment; a tap opens them all full screen at the tapped one.
 */
class CommentPictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_comment_picture) {

    init {
        setOnItemClickListener { _, view, position ->
            WatcherActivity.open(view.context as Activity, ArrayList(data), position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        ImageUtils.loadRoundCornerImage(context, helper.getView<ImageView>(R.id.ivCommentPicture), item)
    }
}
