/*
 * Fills one feed card per FindEntity and opens the article's detail screen by id on a tap. Paging
 * comes from LoadMoreModule.
 */
package com.selvelio.txg.module.find.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.find.entity.FindListResponse
import com.selvelio.txg.module.find.ui.FindArticleDetailActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * 发现列表 | One card per article: first picture, text, author and like count; a tap opens the
 * article.
 */
class FindAdapter : BaseQuickAdapter<FindListResponse.FindEntity, BaseViewHolder>(R.layout.item_find), LoadMoreModule {

    init {
        // The position indexes data directly, so it must match the row tapped.
        setOnItemClickListener { _, _, position ->
            FindArticleDetailActivity.openDetail(context, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: FindListResponse.FindEntity) {
        // The picture view is hidden when images is empty; images holds at most one url.
        holder.setText(R.id.tvFindContent, item.content)
            .setText(R.id.tvFindUserName, item.user?.nickname)
            .setText(R.id.tvFindLike, item.likes.toString())
            .setGone(R.id.ivFind, item.images.isEmpty())
        // The like view's selected state shows whether the user has liked the article.
        holder.getView<android.view.View>(R.id.tvFindLike).isSelected = item.likeArticle
        ImageUtils.loadRoundCornerImage(context, holder.getView(R.id.ivFind), item.images)
        // A missing user gives a null nickname and an empty avatar url.
        ImageUtils.loadCircleImage(context, holder.getView(R.id.ivFindUser), item.user?.avatar ?: "")
    }
}
