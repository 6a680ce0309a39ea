/*
 * Accordion list of questions, where selectedPosition holds the one open index.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.ProblemEntity

/**
 * 常见问题：点击问题展开答案，再次点击收起，同时只展开一个
 */
class ProblemAdapter : BaseQuickAdapter<ProblemEntity, BaseViewHolder>(R.layout.item_product_problem) {
    /**
     * -1 means no answer is open.
     */
    private var selectedPosition = -1

    init {
        setOnItemClickListener { _, _, position ->
            selectedPosition = if (selectedPosition == position) -1 else position
            // A full redraw collapses the previously open row as well as opening the tapped one.
            // For example, tapping row 2 twice sets the index to 2 and then back to -1.
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProblemEntity) {
        helper.setText(R.id.tvProblem, item.title)
            .setText(R.id.tvAnswer, item.content)
            .setGone(R.id.tvAnswer, selectedPosition != helper.adapterPosition)
        // The row's selected state matches whether its answer is open.
        helper.itemView.isSelected = selectedPosition == helper.adapterPosition
    }
}
