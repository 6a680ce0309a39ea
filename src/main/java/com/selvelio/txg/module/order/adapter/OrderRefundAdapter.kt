/*
 * Shows each image string with rounded corners in the picture layout. The delete icon is hidden,
 * so pictures are listed without a remove control.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

class OrderRefundAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_find_pic_pic) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setGone(R.id.ivPicDelete,true)
                .getView<ImageView>(R.id.ivFindPicture).apply {
                    ImageUtils.loadRoundCornerImage(this@OrderRefundAdapter.context, this, item)
                }
    }

}
