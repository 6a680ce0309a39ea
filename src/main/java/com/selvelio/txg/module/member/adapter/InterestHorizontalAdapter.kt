/*
 * Shows a list of interest groups in two row types. Type 0 rows hold a titled horizontal
 * RecyclerView of child items, and type 1 rows are an expand or collapse footer whose text view is
 * registered for child clicks. Each InterestViewHolder carries its own InterestItemAdapter. That
 * adapter is attached to the nested list once, when the holder is created, and refilled with the
 * group's content on every bind.
 */
package com.selvelio.txg.module.member.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.InterestEntity

class InterestHorizontalAdapter : BaseMultiItemQuickAdapter<InterestEntity, InterestViewHolder>() {

    init {
        addItemType(0, R.layout.item_interest_horizontal_rv)
        addItemType(1, R.layout.item_interest_footer)
        addChildClickViewIds(R.id.tvInterestFooter)
    }

    override fun onItemViewHolderCreated(viewHolder: InterestViewHolder, viewType: Int) {
        // Only type 0 rows contain rvInterest. Wiring it here means the layout manager and adapter
        // are set once per holder, not on every bind.
        if (viewType == 0) {
            viewHolder.getView<RecyclerView>(R.id.rvInterest)
                .apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = viewHolder.adapter
                }
        }
    }

    override fun convert(helper: InterestViewHolder, item: InterestEntity) {
        when (item.itemType) {
            0 -> {
                helper.setGone(R.id.tvInterestTitle, item.title.isNullOrEmpty())
                    .setText(R.id.tvInterestTitle, item.title)
                helper.adapter.setNewData(item.content)
                // Scroll the recycled horizontal list back to its start
                helper.getView<RecyclerView>(R.id.rvInterest).scrollBy(-10000,0)
            }
            1 -> {
                // Both the selected state and the footer text follow item.expand, so one flag
                // drives the footer's look.
                helper.itemView.isSelected = item.expand
                helper.setText(
                    R.id.tvInterestFooter,
                    if (item.expand) R.string.click_to_close else R.string.click_to_pull
                )
            }
        }
    }

}
