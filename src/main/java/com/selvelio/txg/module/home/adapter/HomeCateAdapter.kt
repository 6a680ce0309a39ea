/*
 * Binds a navigation entry's name and its circular icon.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.NavigationEntity
import com.selvelio.txg.utils.ImageUtils

class HomeCateAdapter : BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_home_cate){
    override fun convert(helper: BaseViewHolder, item: NavigationEntity) {
        helper.setText(R.id.tvCate,item.name)
            .getView<ImageView>(R.id.ivCate).also {
                var image = item.image
                // Paths starting with "http" (https included) are used as they are, while a
                // relative path such as "/img/a.png" gets the fixed base address put in front.
                image = if (image.startsWith("http")){
                    image
                } else{
                    "https://www.mall.example$image"
                }
                ImageUtils.loadCircleImage(context,it,image)
            }
    }
}
