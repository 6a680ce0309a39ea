/*
 * Binds the short comment previews on the product page: each row shows the nickname and content
 * text and loads the avatar with rounded corners through ImageUtils; it has no click or paging
 * handling.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.CommentEntity
import com.selvelio.txg.utils.ImageUtils

class ProductCommentAdapter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_product_comment_item) {
    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        helper.setText(R.id.tvProductCommentName, item.nickname).setText(R.id.tvProductCommentContent, item.content)
                .getView<ImageView>(R.id.ivProductComment)
                .apply { ImageUtils.loadRoundCornerImage(this@ProductCommentAdapter.context, this, item.avatar) }

    }
}
