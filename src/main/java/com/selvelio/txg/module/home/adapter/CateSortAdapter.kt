/*
 * Shows sort options as selectable items and reports the chosen one through sortCallback. A click
 * updates selectedPosition and the option's sortAsc. It then redraws every row so convert can mark
 * the selection and pick the arrow icon.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.CateSortUIEntity

class CateSortAdapter : BaseQuickAdapter<CateSortUIEntity, BaseViewHolder>(
    R.layout.item_cate_sort
) {

    private var selectedPosition = 0
    var sortCallback: SortCallback? = null

    init {
        setOnItemClickListener { adapter, view, position ->
            val selectedData = data[position]
            // Tapping the selected sortable item flips its direction, and tapping the selected
            // non-sortable item does nothing. Tapping a different item selects it with the
            // direction it already stored.
            if (selectedPosition == position && selectedData.canSort) {
                // 代表再次点击相同item
                selectedData.sortAsc = !selectedData.sortAsc
            } else if (selectedPosition == position && !selectedData.canSort) {
                return@setOnItemClickListener
            }
            selectedPosition = position
            notifyDataSetChanged()
            sortCallback?.sort(data[position])
        }
    }

    /**
     * Needs non-empty data, because selectedPosition starts at 0 and nothing here resets it when
     * the data changes.
     */
    fun getSelectSort(): CateSortUIEntity {
        return data[selectedPosition]
    }

    override fun convert(helper: BaseViewHolder, item: CateSortUIEntity) {
        val tvSortName = helper.setText(R.id.tvSortName, item.name)
            .setGone(R.id.ivSortOrder, !item.canSort)
            .getView<ImageView>(R.id.ivSortOrder)
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition
        if (item.canSort) {
            // Only the selected sortable item shows a direction arrow, and the other sortable
            // items get the default icon.
            if (selectedPosition != helper.layoutPosition) {
                tvSortName.setImageResource(R.drawable.ic_cate_sort_default)
            } else if (item.sortAsc) {
                tvSortName.setImageResource(R.drawable.ic_sort_down)
            } else {
                tvSortName.setImageResource(R.drawable.ic_sort_up)
            }
        }
    }
}
