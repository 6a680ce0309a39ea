/*
 * Binds product entries from a paged list into category product cards. For each row, convert
 * chooses one of three price layouts based on which price strings are filled, and sets every price
 * view's visibility in that branch. It then fills the name, toggles the out-of-stock overlay and
 * loads a rounded-corner image. LoadMoreModule lets the owning screen attach load-more paging to
 * this adapter.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.utils.ImageUtils

class CateProductAdapter : BaseQuickAdapter<SearchProductEntity, BaseViewHolder>(
    R.layout.item_cate_product
), LoadMoreModule {

    private val isMember = AccountManager.isMember()

    override fun convert(helper: BaseViewHolder, item: SearchProductEntity) {

        // A non-empty activePrice wins over plusPrice. For example, activePrice "8.00" with price
        // "10.00" gives the discount layout, an empty activePrice with plusPrice "9.50" gives the
        // member layout, and both empty leave only price.
        val isShowDiscount = !item.activePrice.isNullOrEmpty()
        val isShowPush = !item.plusPrice.isNullOrEmpty() && item.activePrice.isNullOrEmpty()

        val tvPrice2 = helper.getView<TextView>(R.id.tvCateProductPrice)
        val tvRealPrice = helper.getView<TextView>(R.id.tvCateProductPrice2)
        val llMember = helper.getView<LinearLayout>(R.id.llCateProductPush)
        val tvMemberPrice = helper.getView<TextView>(R.id.tvCateProductPushPrice)
        val tvDiscount = helper.getView<TextView>(R.id.tvCateProductDiscount)

        // Each branch sets all four visibilities because holders are reused, so a row recycled
        // from a discounted item would otherwise keep its struck-through price and badge.
        if (isShowDiscount) {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = true
            tvDiscount.isVisible = true
            llMember.isVisible = false

            tvPrice2.text = SpanUtil.setMoneySymbol(item.activePrice, true)
            tvRealPrice.text = SpanUtil.setMoneySymbol(item.price, false)
            // The strike flag is set only here, and the other branches hide this view instead of
            // clearing the flag.
            tvRealPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            tvDiscount.text = "${item.discount}折"
        } else if (isShowPush) {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = false
            tvDiscount.isVisible = false
            llMember.isVisible = true

            tvPrice2.text = SpanUtil.setMoneySymbol(item.price, false)
            tvMemberPrice.text = SpanUtil.setMoneySymbol(item.plusPrice, false)
        } else {
            tvPrice2.isVisible = true
            tvRealPrice.isVisible = false
            tvDiscount.isVisible = false
            llMember.isVisible = false

            tvPrice2.text = SpanUtil.setMoneySymbol(item.price, false)
        }

        val img1 = helper.setText(R.id.tvCateProductName, item.goodsName)
            .getView<ImageView>(R.id.ivCateProduct)
        // 是否可购买, 0=不可购买=缺货
        val img2 = helper.getView<ImageView>(R.id.ivCateProduct2)
        // Any other count, negative values included, hides the overlay.
        img2.isVisible = item.shopCount == 0
        ImageUtils.loadRoundCornerImage(context, img1, item.image)
    }
}
