/*
 * Binds one child interest inside a horizontal row: its title, a description that is hidden when
 * null or empty, and a circular image loaded through ImageUtils.
 */
package com.selvelio.txg.module.member.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.InterestChildEntity
import com.selvelio.txg.utils.ImageUtils

class InterestItemAdapter : BaseQuickAdapter<InterestChildEntity, BaseViewHolder>(R.layout.item_interest_horizontal) {


    override fun convert(helper: BaseViewHolder, item: InterestChildEntity) {
        helper.setText(R.id.tvInterestTitle, item.title)
            .setText(R.id.tvInterestDesc, item.desc)
            .setGone(R.id.tvInterestDesc, item.desc.isNullOrEmpty())
        val ivInterest = helper.getView<ImageView>(R.id.ivInterest)
        // A null image is passed on as an empty string, so the loader never gets null.
        ImageUtils.loadCircleImage(context, ivInterest, item.image ?: "")

    }
}
