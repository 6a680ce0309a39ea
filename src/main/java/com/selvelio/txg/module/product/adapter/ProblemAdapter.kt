/*
 * Shows question rows as an accordion where at most one answer is open. A click toggles that row
 * and redraws the whole list.
 */
package com.selvelio.txg.module.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.ProblemEntity

class ProblemAdapter : BaseQuickAdapter<ProblemEntity, BaseViewHolder>(R.layout.item_product_problem) {
    private var selectedPosition: Int

    init {
        selectedPosition = -1
        // Clicking the open row closes it with -1, which matches no position. Clicking another row
        // opens it and closes the old one. For example, clicking 2 and then 2 again leaves none
        // open.
        setOnItemClickListener { _, _, position ->
            selectedPosition = if (selectedPosition == position) {
                -1
            } else {
                position
            }
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProblemEntity) {
        helper.setText(R.id.tvProblem, item.title)
                .setText(R.id.tvAnswer, item.content)
                .setGone(R.id.tvAnswer, selectedPosition != helper.adapterPosition)
        helper.itemView.isSelected = selectedPosition == helper.adapterPosition
    }

}
