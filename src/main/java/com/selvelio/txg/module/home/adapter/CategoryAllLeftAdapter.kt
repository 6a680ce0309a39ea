/*
 * Shows top-level categories as a single-selection list and forwards each tap to
 * itemClickCallback.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.CategoryTopEntity

class CategoryAllLeftAdapter : BaseQuickAdapter<CategoryTopEntity, BaseViewHolder>(
    R.layout.item_cate_left
) {

    var itemClickCallback: CategoryItemCallback? = null
    var selectedPosition: Int = 0
        private set

    init {
        // Tapping the item that is already selected still redraws the list and calls leftClick
        // again.
        setOnItemClickListener { adapter, view, position ->
            selectedPosition = position
            notifyDataSetChanged()
            itemClickCallback?.leftClick(data[position])
        }
    }

    override fun convert(helper: BaseViewHolder, item: CategoryTopEntity) {
        // The selected row is marked selected and drawn at 14sp text, and all other rows use 12sp.
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
        val textView = helper.setText(R.id.tvCateName, item.name)
            .getView<TextView>(R.id.tvCateName)
        textView.textSize = if (selectedPosition == helper.layoutPosition)
            14f else 12f
    }
}
