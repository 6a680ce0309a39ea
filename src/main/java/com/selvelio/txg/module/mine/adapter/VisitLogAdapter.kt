/*
 * Lists visited goods with paging support and an edit mode in which each row shows a checkbox.
 * Each entity's selected flag stores its own selection. refreshSelectStatus combines those flags
 * into checkStatusEntity, and getSelectedIds joins the ids of the selected rows for callers. A
 * member with a nonzero share earning sees that earning; anyone else sees the market price struck
 * through.
 */
package com.selvelio.txg.module.mine.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.entity.CartSelectedEntity
import com.selvelio.txg.module.mine.entity.VisitLogEntity
import com.selvelio.txg.utils.ImageUtils

class VisitLogAdapter : BaseQuickAdapter<VisitLogEntity, BaseViewHolder>(R.layout.item_visit_log),
    LoadMoreModule {
    /**
     * Changing the mode rebinds every row so that the checkboxes appear or disappear; setting the
     * same value again does nothing.
     */
    var editMode = false
        set(value) {
            if (field != value) {
                notifyDataSetChanged()
                field = value
            }
        }
    /**
     * Shared summary of the selection: it is filled only by refreshSelectStatus and is not updated
     * when a single checkbox is toggled.
     */
    val checkStatusEntity = CartSelectedEntity()

    init {
        addChildClickViewIds(R.id.ivCheck)

        setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivCheck)
                // Only the checkbox flips selection, but the row is rebound after any child click.
                data[position].selected = !data[position].selected
            notifyItemChanged(position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: VisitLogEntity) {
        helper.setText(R.id.tvVisitName, item.goodsName)
            .setText(
                R.id.tvVisitPrice,
                SpanUtil.setMoneySymbol(item.price ?: "0.0", isPrefix = true)
            )
            .setGone(R.id.ivCheck, !editMode)
            .setGone(R.id.tvVisitTag, item.isNew != "1")
            .getView<ImageView>(R.id.ivVisit)
            .let {
                ImageUtils.loadRoundCornerImage(context, it, item.image)
            }
        helper.getView<ImageView>(R.id.ivCheck).isSelected = item.selected
        helper.getView<TextView>(R.id.tvVisitEarn).let {
            // An empty shareEarn or a value of "0" falls back to the struck-through market price,
            // even for members.
            if (AccountManager.isMember() && item.shareEarn.isNotEmpty() && item.shareEarn != "0") {
                it.setTextColor(ContextCompat.getColor(it.context, R.color.colorMain))
                // Assigning flags replaces them, which clears any strike-through left on a
                // recycled row.
                it.paint.flags = Paint.ANTI_ALIAS_FLAG
                it.text = SpanUtil.setPrefixMoneyStr(money = item.shareEarn)
            } else {
                it.setTextColor(ContextCompat.getColor(it.context, R.color.colorLightText))
                it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // The strike flag above replaced anti-aliasing, so anti-aliasing is turned back on
                // here.
                it.paint.isAntiAlias = true
                it.text = SpanUtil.setMoneySymbol(item.marketPrice)
            }
        }
    }

    /**
     * When needAllCheck is true, every item is first set to allCheck and all rows are rebound. For
     * example, with three items of which one is selected, the result is allSelected false and
     * selectAny true. With no items, allSelected stays true and selectAny stays false.
     */
    fun refreshSelectStatus(needAllCheck: Boolean = false, allCheck: Boolean = false) {
        checkStatusEntity.allSelected = true
        checkStatusEntity.selectAny = false

        data.forEach {
            if (needAllCheck) it.selected = allCheck
            when {
                !it.selected -> checkStatusEntity.allSelected = false
                else -> checkStatusEntity.selectAny = true
            }
        }
        if (needAllCheck) notifyDataSetChanged()
    }

    /**
     * The ids of the selected items are joined with commas; for example, selected ids 5 and 9 give
     * "5,9", and no selection gives an empty string.
     */
    fun getSelectedIds(): String {
        val builder = StringBuilder()
        data.forEach { entity ->
            if (entity.selected)
                builder.append(entity.id).append(",")
        }
        if (builder.isNotEmpty())
            // Removes the trailing comma left by the loop; this runs only when at least one id was
            // appended.
            builder.deleteCharAt(builder.lastIndex)
        return builder.toString()
    }
}
