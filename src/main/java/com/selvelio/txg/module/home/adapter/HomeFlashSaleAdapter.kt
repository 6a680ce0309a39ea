/*
 * Binds a flash-sale PromotionInfo into its item view. The main price shows activePrice when it is
 * set and falls back to price, and the second price shows price struck through. The image loads
 * with the same relative-path prefixing used elsewhere, and each bind logs the item as JSON.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.PromotionInfo
import com.selvelio.txg.utils.ImageUtils

class HomeFlashSaleAdapter : BaseQuickAdapter<PromotionInfo, BaseViewHolder>(R.layout.item_home_flash_sale){
    override fun convert(helper: BaseViewHolder, item: PromotionInfo) {
        LogUtils.e("=====${Gson().toJson(item)}")
        // An activePrice of null or "" shows price in both fields.
        helper.setText(R.id.tvFlashSalePrice,SpanUtil.setMoneySymbol(if (item.activePrice.isNullOrEmpty())item.price else item.activePrice,true))
            .setText(R.id.tvFlashSalePrice2,SpanUtil.setMoneySymbol(item.price,false))
            .getView<ImageView>(R.id.imageFlashSale).also {
                helper.getView<TextView>(R.id.tvFlashSalePrice2).paint.apply {
                    // Assigning flags replaces the paint's other flags instead of adding to them.
                    flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                // Paths not starting with "http" get the fixed base address put in front.
                ImageUtils.loadImage(context,it,if (item.image.startsWith("http")) item.image else "https://www.mall.example${item.image}")
            }
    }
}
