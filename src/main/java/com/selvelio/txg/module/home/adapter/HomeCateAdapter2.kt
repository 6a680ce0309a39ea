/*
 * Binds navigation entries the same way as HomeCateAdapter, a name plus a circular icon with
 * relative paths prefixed. It also fixes every item's width so that five items share the screen
 * width minus 120dp.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.NavigationEntity
import com.selvelio.txg.utils.ImageUtils

class HomeCateAdapter2 : BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_home_cate){
    /**
     * Holds the width last computed for a holder.
     */
    private var itemWidth = 0
    override fun convert(helper: BaseViewHolder, item: NavigationEntity) {
        helper.setText(R.id.tvCate,item.name)
            .getView<ImageView>(R.id.ivCate).also {
                var image = item.image
                image = if (image.startsWith("http")){
                    image
                } else{
                    "https://www.mall.example$image"
                }
                ImageUtils.loadCircleImage(context,it,image)
            }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // On a 1080px screen at density 3 this gives (1080 - 360) / 5 = 144px; integer division
        // drops any remainder. It is recomputed for each new holder.
        itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip(context,120)) / 5
        viewHolder.itemView.layoutParams.width = itemWidth
    }
}
