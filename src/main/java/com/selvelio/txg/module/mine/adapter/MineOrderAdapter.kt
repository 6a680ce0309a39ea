/*
 * Shows order-status shortcuts, each a title with an icon above it and a count badge in the
 * corner. Whether the badge shows depends on the operation type and the count.
 */
package com.selvelio.txg.module.mine.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.MineOperationEntity
import com.selvelio.txg.module.mine.entity.OperationType

@Suppress("DEPRECATION")
class MineOrderAdapter : BaseQuickAdapter<MineOperationEntity, BaseViewHolder>(R.layout.item_mine_order){


    override fun convert(helper: BaseViewHolder, item: MineOperationEntity) {
        val drawable = ContextCompat.getDrawable(context, item.resId)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            helper.setText(R.id.tvMineOrderTitle, item.name)
                .getView<TextView>(R.id.tvMineOrderTitle)
                .setCompoundDrawablesRelative(null, drawable, null, null)
        }

        // The badge is hidden for the COMPLETED and SALE types whatever their count, and for any
        // type whose count is 0; for example, another type with a badge of 3 shows "3".
        helper.getView<TextView>(R.id.tvMineOrderBadge).visibility =
            if (item.type == OperationType.COMPLETED || item.type == OperationType.SALE||item.badge==0) View.GONE else View.VISIBLE

        // The text is set even when the badge is hidden, so it is already correct if a later bind
        // makes it visible.
        helper.setText(R.id.tvMineOrderBadge, item.badge.toString())
    }


}
