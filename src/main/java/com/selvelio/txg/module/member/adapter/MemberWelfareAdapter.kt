/*
 * Binds one member welfare row, setting its title and description texts straight from the entity,
 * with no other formatting.
 */
package com.selvelio.txg.module.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.MemberWelfareEntity

class MemberWelfareAdapter : BaseQuickAdapter<MemberWelfareEntity, BaseViewHolder>(R.layout.item_member_welfare) {
    override fun convert(helper: BaseViewHolder, item: MemberWelfareEntity) {
        helper.setText(R.id.tvWelfareTitle, item.title)
            .setText(R.id.tvWelfareContent, item.desc)
    }
}
