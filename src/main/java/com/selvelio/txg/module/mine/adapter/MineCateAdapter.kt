/*
 * Shows category entries as titles with an icon drawn above the text. The init block registers the
 * title view for child clicks, so taps on it reach the owner's item-child click listener.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.MineCateEntity

@Suppress("DEPRECATION")
class MineCateAdapter : BaseQuickAdapter<MineCateEntity, BaseViewHolder>(R.layout.item_mine_cate) {

    init {
        addChildClickViewIds(R.id.tvTitle)
    }

    override fun convert(helper: BaseViewHolder, item: MineCateEntity) {
        val drawable = ContextCompat.getDrawable(context, item.resId)
        // If the icon resource cannot be resolved, the row is left without its title text as well
        // as without an icon.
        if (drawable != null) {
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so without
            // this the icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            helper.setText(R.id.tvTitle, item.name)
                .getView<TextView>(R.id.tvTitle)
                .setCompoundDrawablesRelative(null, drawable, null, null)
        }
    }
}
