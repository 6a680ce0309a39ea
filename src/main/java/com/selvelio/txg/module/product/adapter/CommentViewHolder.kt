/*
 * Row holder carrying its own picture adapter, which CommentListAdapter attaches once and refills
 * on binds.
 */
package com.selvelio.txg.module.product.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommentViewHolder(view: View) :
        BaseViewHolder(view) {
    val pictureAdapter = CommentPictureAdapter()
}
