/*
 * Binds one shared-product card: it sets the name and price text, a caption that embeds the
 * recommender's `introduce` text, and loads the product picture and the QR code image. Both images
 * are loaded with rounded corners.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

class ProductShareAdapter : BaseQuickAdapter<ShareProductUIEntity, BaseViewHolder>(R.layout.item_product_share) {
    override fun convert(helper: BaseViewHolder, item: ShareProductUIEntity) {
        helper.setText(R.id.tvShareProductName, item.productName)
                .setText(R.id.tvShareProductPrice, SpanUtil.setMoneySymbol(item.productPrice))
                .setText(R.id.tvFrom, "来自${item.introduce}的推荐")
        // Both images receive the same `ScreenUtil.dip(context, 10)` radius, so the product photo
        // and the QR code get matching corners.
        ImageUtils.loadRoundCornerImage(context,
                helper.getView<ImageView>(R.id.ivShareProduct),
                item.productImg,
                ScreenUtil.dip(context, 10))
        ImageUtils.loadRoundCornerImage(context,
                helper.getView<ImageView>(R.id.ivShareQrCode),
                item.qrCode,
                ScreenUtil.dip(context, 10))
    }
}
