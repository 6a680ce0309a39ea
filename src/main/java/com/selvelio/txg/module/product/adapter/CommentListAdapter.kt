/*
 * Binds paged comment rows, each with name, date, spec, rank label, text, round avatar and a
 * nested three-column picture grid. Each CommentViewHolder owns its own picture adapter. That
 * adapter is attached to the row's RecyclerView once, when the holder is created, and refilled on
 * binds that have images. LoadMoreModule adds paging support.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.CommentListEntity
import com.selvelio.txg.utils.ImageUtils

class CommentListAdapter :
    BaseQuickAdapter<CommentListEntity, CommentViewHolder>(R.layout.item_comment_list), LoadMoreModule {
    override fun convert(helper: CommentViewHolder, item: CommentListEntity) {
        helper.setText(R.id.tvCommentName, item.nickname)
            .setText(R.id.tvCommentDate, item.createTime)
            .setText(
                R.id.tvCommentSpec,
                "规格:${if (item.specValue.isEmpty()) context.getString(R.string.tag_default) else item.specValue}"
            )
            .setText(R.id.tvCommentStatus, item.rank)
            .setText(R.id.tvCommentDesc, item.content)
            .setGone(R.id.rvCommentPictures, item.images.isEmpty())
            .getView<ImageView>(R.id.ivComment)
            .apply { ImageUtils.loadCircleImage(this@CommentListAdapter.context, this, item.avatar) }
        // rankLevel picks the label style: 1 uses the main colour, 2 the gradient colour, and any
        // other value falls back to the gray style.
        when (item.rankLevel) {
            1 -> {
                helper.setTextColorRes(R.id.tvCommentStatus, R.color.colorMain)
                    .setBackgroundResource(R.id.tvCommentStatus, R.drawable.bg_stroke_round_main_main_30)
            }
            2 -> {
                helper.setTextColorRes(R.id.tvCommentStatus, R.color.colorGradientMain)
                    .setBackgroundResource(R.id.tvCommentStatus, R.drawable.bg_stroke_round_main_30)
            }
            else -> {
                helper.setTextColorRes(R.id.tvCommentStatus, R.color.colorLightText)
                    .setBackgroundResource(R.id.tvCommentStatus, R.drawable.bg_stroke_round_gray_30)
            }
        }
        // With no images the grid was just hidden by setGone, so the holder's previous pictures
        // stay loaded but unseen.
        if (item.images.isNotEmpty()) {
            helper.pictureAdapter.replaceData(item.images)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: CommentViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvCommentPictures)
            .apply {
                layoutManager = GridLayoutManager(context, 3)
                adapter = viewHolder.pictureAdapter
            }
    }
}
