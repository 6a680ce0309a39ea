package com.selvelio.txg.module.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopCategoryEntity

/**
 * Left column of the shop category screens. New data opens on the entry whose id is params (the
 * first one when none matches) and hands it to leftClick, as a tap does.
 */
class CategoryLeftAdapter(
    private val params: Int = 0,
    private val leftClick: (ShopCategoryEntity) -> Unit
) : BaseQuickAdapter<ShopCategoryEntity, BaseViewHolder>(R.layout.item_cate_left) {

    var selectedPosition: Int = 0
        private set

    init {
        setOnItemClickListener { _, _, position ->
            selectedPosition = position
            // A full redraw clears the selected look from the row chosen before.
            notifyDataSetChanged()
            leftClick(data[position])
        }
    }

    override fun setNewData(data: MutableList<ShopCategoryEntity>?) {
        // Picks the entry whose id equals params. With no match or null data it falls back to 0,
        // e.g. params 7 with ids [3,7,9] gives 1.
        selectedPosition = data?.indexOfFirst { it.id == params }?.takeIf { it >= 0 } ?: 0
        super.setNewData(data)
        // Skipped on an empty list, so leftClick never reads a missing entry.
        if (this.data.isNotEmpty()) leftClick(this.data[selectedPosition])
    }

    override fun convert(helper: BaseViewHolder, item: ShopCategoryEntity) {
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
        val textView = helper.setText(R.id.tvCateName, item.name)
            .getView<TextView>(R.id.tvCateName)
        // The selected row gets larger text, 14 against 12.
        textView.textSize = if (selectedPosition == helper.layoutPosition) 14f else 12f
    }
}
