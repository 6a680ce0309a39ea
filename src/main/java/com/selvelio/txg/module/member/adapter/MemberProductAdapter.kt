/*
 * Lists member-card products as title, money-formatted price and thumbnail; a tap opens that
 * product's member page by its Long id.
 */
package com.selvelio.txg.module.member.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.MemberListProductEntity
import com.selvelio.txg.module.member.ui.MemberProductActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * 会员卡商品，点击进入会员卡商品详情
 */
class MemberProductAdapter : BaseQuickAdapter<MemberListProductEntity, BaseViewHolder>(R.layout.item_product_goods) {

    init {
        // The position indexes the adapter's current data, so the id matches the row that was
        // tapped.
        setOnItemClickListener { _, _, position ->
            MemberProductActivity.start(context, data[position].id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MemberListProductEntity) {
        helper.setText(R.id.tvGoodsTitle, item.goodsName)
            .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(item.price, false))
        ImageUtils.loadImage(context, helper.getView<ImageView>(R.id.ivGoodsThumb), item.image ?: "")
    }
}
