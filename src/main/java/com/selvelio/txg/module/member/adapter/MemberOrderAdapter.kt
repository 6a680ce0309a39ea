/*
 * Binds one member order row, with paging support. It shows the goods name, the unit price and
 * order total formatted by SpanUtil.setMoneySymbol, the quantity texts and a rounded product
 * image.
 */
package com.selvelio.txg.module.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.MemberOrderEntity
import com.selvelio.txg.utils.ImageUtils

class MemberOrderAdapter :
    BaseQuickAdapter<MemberOrderEntity, BaseViewHolder>(R.layout.item_member_order), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MemberOrderEntity) {
        // A null orderAmount falls back to "0.0", while a null goodsPrice or image becomes an
        // empty string.
        helper.setText(R.id.tvMemberOrderName, item.goodsName)
            .setText(R.id.tvMemberOrderGoodsPrice, SpanUtil.setMoneySymbol(item.goodsPrice ?: "",false))
            .setText(R.id.tvMemberOrderCount, "x" + item.goodsNum.toString())
            .setText(R.id.tvMemberOrderNum, "共${item.goodsNum}件,合计")
            .setText(R.id.tvMemberOrderPrice, SpanUtil.setMoneySymbol(item.orderAmount ?: "0.0",false))
            .setVisible(R.id.tvMemberOrderShipping,
                !item.shippingStatus.isNullOrBlank() && item.shippingStatus=="1" )
            .setVisible(R.id.tvMemberOrderReceive, item.orderStatus != 2&&item.shippingStatus=="1")

        ImageUtils.loadRoundCornerImage(
            context,
            helper.getView(R.id.ivMemberOrder),
            item.image ?: ""
        )
    }
}
