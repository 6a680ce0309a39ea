/*
 * Binds second-level category cells with a name and an image loaded from the entry's image value.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopCateSecondEntity
import com.selvelio.txg.utils.ImageUtils

class CategoryRightAdapter : BaseQuickAdapter<ShopCateSecondEntity, BaseViewHolder>(
    R.layout.item_cate_right
) {

    override fun convert(helper: BaseViewHolder, item: ShopCateSecondEntity) {
        val img = helper.setText(R.id.tvCate, item.name)
            .getView<ImageView>(R.id.ivCate)
        // A value starting with "http" is used as it is, and any other value, such as a relative
        // path, gets a fixed host prefix added in front.
        val url = if (item.image.startsWith("http")) item.image
        else "https://www.mall.example" + item.image
        ImageUtils.loadImage(context, img, url)
    }
}
