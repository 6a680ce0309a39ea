/*
 * Binds comment rows with paging. Delete and like are registered as child-click targets, so the
 * screen that owns this adapter handles those taps.
 */
package com.selvelio.txg.module.find.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.find.entity.ArticleCommentEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 动态评论 | Delete shows on one's own comments only; the like view is selected when liked.
 */
class FindCommentAdapter : BaseQuickAdapter<ArticleCommentEntity, BaseViewHolder>(R.layout.item_find_comment), LoadMoreModule {

    init {
        // Both ids must be registered here for their taps to reach the item child click listener.
        addChildClickViewIds(R.id.tvFindArticleCommentDelete, R.id.viewFindCommentLike)
    }

    override fun convert(holder: BaseViewHolder, item: ArticleCommentEntity) {
        holder.setText(R.id.tvFindCommentUserName, item.user?.nickname)
            .setText(R.id.tvFindCommentContent, item.content)
            .setText(R.id.tvFindCommentTime, item.createTime)
            .setText(R.id.tvFindCommentLike, item.likes.toString())
            .setGone(R.id.tvFindArticleCommentDelete, !item.isMine)
        // The like area's selected state follows likeArticle on each bind.
        holder.getView<View>(R.id.viewFindCommentLike).isSelected = item.likeArticle
        // A missing user gives an empty avatar url.
        ImageUtils.loadCircleImage(context, holder.getView(R.id.ivFindCommentUser), item.user?.avatar ?: "")
    }
}
