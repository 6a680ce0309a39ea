/*
 * Shows service entries, each as a title next to an image loaded from the entry's resource id.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.MineOperationEntity

class MineServiceAdapter : BaseQuickAdapter<MineOperationEntity, BaseViewHolder>(R.layout.item_mine_servier){


    override fun convert(helper: BaseViewHolder, item: MineOperationEntity) {
        val drawable = ContextCompat.getDrawable(context, item.resId)
        // The drawable only checks that the resource resolves; the ImageView then loads the same
        // resource again through setImageResource.
        if (drawable != null) {
            helper.setText(R.id.tvMineServiceTitle, item.name)
                .getView<ImageView>(R.id.tvMineServiceImage)
                .setImageResource(item.resId)
        }

    }


}
