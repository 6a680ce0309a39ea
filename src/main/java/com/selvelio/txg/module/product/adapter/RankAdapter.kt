/*
 * Binds ranking entries and supports paged loading. Each row shows the rank number, title, shop,
 * price, a thumbnail and a new tag when isNew is "1", and its secondary price depends on
 * membership. A tap opens the product with both its id and its shop id.
 */
package com.selvelio.txg.module.product.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.RankProductEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * 排行商品: rank number, goods and its shop; a tap opens the product in its shop.
 */
class RankAdapter : BaseQuickAdapter<RankProductEntity, BaseViewHolder>(R.layout.item_rank_product), LoadMoreModule {

    init {
        setOnItemClickListener { _, view, position ->
            ProductDetailActivity.normalProduct(view.context, data[position].id.toInt(), false, data[position].shopId.toInt())
        }
    }

    override fun convert(helper: BaseViewHolder, item: RankProductEntity) {
        helper.setText(R.id.tvRankNumber, item.rank.toString())
            .setText(R.id.tvGoodsTitle, item.goodsName)
            .setText(R.id.tvRankShop, item.shopName)
            .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.price, true))
            .setVisible(R.id.tvGoodsTag, TextUtils.equals(item.isNew, "1"))
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.ivGoodsThumb), item.image)
        // As in the other goods lists: members see the share earning, others the struck market price.
        val sellSpread = helper.getView<TextView>(R.id.tvSellSpread)
        // The share earning shows only for members and only when the value is neither empty nor
        // "0". Example: a member whose shareEarn is "0" sees the struck market price.
        if (AccountManager.isMember() && item.shareEarn.isNotEmpty() && item.shareEarn != "0") {
            // The paint flags are set on every bind, because a recycled view may still carry
            // strike-through from another row.
            sellSpread.paint.flags = Paint.ANTI_ALIAS_FLAG
            sellSpread.text = SpanUtil.setPrefixMoneyStr(money = item.shareEarn)
        } else {
            sellSpread.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            sellSpread.text = SpanUtil.setMoneySymbol(item.marketPrice)
        }
    }
}
