/*
 * Binds the comment row of the evaluation list to its EvaluateUICommentEntity. Star changes are
 * written back into the entity, and the entity's text and pictures are pushed into views the
 * adapter set up.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindPictureAdapter
import com.selvelio.txg.module.order.vm.EvaluateUICommentEntity

/**
 * 评价内容行 | Stars, text and pictures of one goods; OrderEvaluateAdapter wires the text and
 * picture grid when the row is created.
 */
class EvaluateCommentProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderEvaluateAdapter.TYPE_COMMENT

    override val layoutId: Int
        get() = R.layout.item_order_evaluate_comment

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? EvaluateUICommentEntity)?.let { comment ->
            helper.getView<RatingBar>(R.id.rbEvaluate).apply {
                // The old listener is removed first. Otherwise setting the rating on a recycled
                // row would write this value into the comment that row showed before.
                onRatingBarChangeListener = null
                rating = comment.rank.toFloat()
                setOnRatingBarChangeListener { _, rating, _ -> comment.rank = rating.toInt() }
            }
            helper.getView<EditText>(R.id.etEvaluate).apply {
                // The text is set only when it differs, so a rebind does not reset the cursor
                // while the user is typing.
                if (text.toString() != comment.content) setText(comment.content)
            }
            (helper.getView<RecyclerView>(R.id.rvEvaluate).adapter as? FindPictureAdapter)?.apply {
                setNewData(comment.imageList)
                notifyDataSetChanged()
            }
        }
    }
}
