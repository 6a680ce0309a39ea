/*
 * Binds recommended products into cards whose price area takes one of three layouts, chosen by
 * which promotional prices are present. An active price wins over a plus price, and with neither
 * only the base price shows. It also sets the name, loads the rounded thumbnail and shows a lock
 * image when shopCount is zero. LoadMoreModule lets the list page in further items.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.utils.ImageUtils

class RecommendCommodityAdapter : BaseQuickAdapter<SearchProductEntity, BaseViewHolder>(R.layout.item_cate_product), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SearchProductEntity) {
        val vipPrice = item.activePrice
        val pushPrice = item.plusPrice
        val hasVipPrice = !vipPrice.isNullOrEmpty()
        // The vipPrice check repeats what the else-if below already implies; the flag is true only
        // when no active price exists.
        val hasPushPrice = !pushPrice.isNullOrEmpty() && vipPrice.isNullOrEmpty()

        val priceTv = helper.getView<TextView>(R.id.tvCateProductPrice)
        val priceTv2 = helper.getView<TextView>(R.id.tvCateProductPrice2)
        val pushLl = helper.getView<LinearLayout>(R.id.llCateProductPush)
        val pushTv = helper.getView<TextView>(R.id.tvCateProductPushPrice)
        val discountTv = helper.getView<TextView>(R.id.tvCateProductDiscount)

        // Every branch sets the visibility of all four price views because a recycled holder keeps
        // the state the previous item left. Example: activePrice 59, price 99, discount 6 shows
        // 59, a struck-through 99 and 6折.
        if (hasVipPrice) {
            priceTv.visibility = View.VISIBLE
            priceTv2.visibility = View.VISIBLE
            discountTv.visibility = View.VISIBLE
            pushLl.visibility = View.GONE
            priceTv.text = SpanUtil.setMoneySymbol(item.activePrice, true)
            priceTv2.text = SpanUtil.setMoneySymbol(item.price, false)
            // Assigning flags replaces all of the paint's existing flags rather than adding to
            // them.
            priceTv2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            discountTv.text = "${item.discount}折"
        } else if (hasPushPrice) {
            priceTv.visibility = View.VISIBLE
            priceTv2.visibility = View.GONE
            discountTv.visibility = View.GONE
            pushLl.visibility = View.VISIBLE
            priceTv.text = SpanUtil.setMoneySymbol(item.price, false)
            pushTv.text = SpanUtil.setMoneySymbol(item.plusPrice, false)
        } else {
            priceTv.visibility = View.VISIBLE
            priceTv2.visibility = View.GONE
            discountTv.visibility = View.GONE
            pushLl.visibility = View.GONE
            priceTv.text = SpanUtil.setMoneySymbol(item.price, false)
        }

        val thumbIv = helper.setText(R.id.tvCateProductName, item.goodsName).getView<ImageView>(R.id.ivCateProduct)
        val lockIv = helper.getView<ImageView>(R.id.ivCateProduct2)
        lockIv.visibility = if (item.shopCount != 0) View.GONE else View.VISIBLE
        ImageUtils.loadRoundCornerImage(context, thumbIv, item.image)
    }
}
