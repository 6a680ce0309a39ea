/*
 * Lists invited members by nickname and circular avatar, with paging through LoadMoreModule.
 */
package com.selvelio.txg.module.member.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.InviteEntity
import com.selvelio.txg.utils.ImageUtils

class MemberInviteAdapter : BaseQuickAdapter<InviteEntity, BaseViewHolder>(R.layout.item_member_invite),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: InviteEntity) {
        val ivMemberInvite = helper.setText(R.id.tvMemberInvite, item.nickname)
            .getView<ImageView>(R.id.ivMemberInvite)
        // The avatar is loaded only when it is non-null; otherwise this call leaves the ImageView
        // untouched.
        item.avatar?.let {
            ImageUtils.loadCircleImage(context, ivMemberInvite, it)
        }
    }
}
