/*
 * Base for collection lists with an edit mode. Subclasses bind the rows, while this class owns the
 * selected flags on CollectionEntity and one shared CheckStatusEntity. In edit mode a tap flips
 * that item's flag, redraws the row and calls refreshCheckStatus. That method recomputes allCheck
 * and checkAny and hands the same status object to onCheckChange. Outside edit mode, taps do
 * nothing here.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.ui.CheckStatusEntity

/**
 * 收藏列表共用的编辑模式：编辑模式下点击条目切换选中，选中状态变化时回调 onCheckChange
 */
abstract class CollectionEditAdapter<VH : BaseViewHolder>(layoutResId: Int, private val onCheckChange: (CheckStatusEntity) -> Unit) :
    BaseQuickAdapter<CollectionEntity, VH>(layoutResId), LoadMoreModule {
    /**
     * Redraws all rows only on a real change, so subclasses can show or hide the check box.
     */
    var editMode = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    /**
     * One instance is reused for every callback, so holders see its later changes.
     */
    val checkStatus = CheckStatusEntity()

    /** 选中的收藏 id，以逗号分隔 */
    protected val checkedIds: String
        get() = data.filter { it.selected }.joinToString(",") { it.id.toString() }

    init {
        setOnItemClickListener { _, _, position ->
            if (editMode) {
                data[position].selected = !data[position].selected
                notifyItemChanged(position)
                refreshCheckStatus()
            }
        }
    }

    /**
     * Recounts the selection and reports it; with needAllCheck every item is first set to allCheck.
     */
    fun refreshCheckStatus(needAllCheck: Boolean = false, allCheck: Boolean = false) {
        if (needAllCheck) data.forEach { it.selected = allCheck }
        // Empty data gives allCheck false, so an empty list never reads as all selected.
        checkStatus.allCheck = data.isNotEmpty() && data.all { it.selected }
        checkStatus.checkAny = data.any { it.selected }
        // A bulk change redraws everything; a single tap has already redrawn its own row.
        if (needAllCheck) notifyDataSetChanged()
        onCheckChange(checkStatus)
    }
}
