/*
 * Binds after-sale refund entries into item_after_sale rows for a paged list with load-more
 * support. convert fills in the shop, goods, refund amount and status texts and highlights
 * finished states. It also loads the shop logo as a circle and the product picture with rounded
 * corners. getStatusText maps the numeric status to a string resource.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.RefundListEntity
import com.selvelio.txg.utils.ImageUtils

class AfterSaleAdapter : BaseQuickAdapter<RefundListEntity, BaseViewHolder>(
        R.layout.item_after_sale
), LoadMoreModule {

    init {
        // Registers these views for child click callbacks, so taps on the shop name, product image
        // or shop logo reach the adapter's child click listener.
        addChildClickViewIds(R.id.tvAfterSaleShopName, R.id.ivAfterSaleProduct, R.id.ivAfterSaleShop)
    }

    override fun convert(helper: BaseViewHolder, item: RefundListEntity) {
        helper.setText(
                R.id.tvAfterSaleShopName,
                item.shop?.shopName ?: context.getString(R.string.sell_owner)
        ).setText(R.id.tvAfterSaleType, item.typeText)
                .setText(R.id.tvAfterSaleProductName, item.goods?.goodsName)
                .setText(R.id.tvAfterSaleProductSpec, item.goods?.specValue)
                .setText(R.id.tvAfterSaleRefundAmount, SpanUtil.setPrefixMoneyStr("退款:", item.refundMoney))
                .setText(R.id.tvAfterSaleStatus, getStatusText(item.status))
                .setTextColorRes(
                        R.id.tvAfterSaleStatus, if (item.status == 4 || item.status == 5) {
                    R.color.colorGradientMain
                } else {
                    R.color.colorDefaultText
                }
                )
        ImageUtils.loadCircleImage(
                context, helper.getView(R.id.ivAfterSaleShop), item.shop?.shopImg ?: ""
        )
        ImageUtils.loadRoundCornerImage(
                context, helper.getView(R.id.ivAfterSaleProduct), item.goods?.image ?: ""
        )
    }

    private fun getStatusText(status: Int): String {
        // Any status not listed, including 0 or an unexpected code, shows the awaiting-review
        // text.
        val statusText = when (status) {
            -2 -> R.string.refund_cancel// 已取消
            -1 -> R.string.refund_deny // 已拒绝
            1 -> R.string.refund_grand // 已同意
            2 -> R.string.refund_back // 待买家退货
            3 -> R.string.refund_receive // 已收货
            4 -> R.string.refund_change_finish // 已换货
            5 -> R.string.refund_refund_finish // 已退款
            else -> R.string.refund_waiting // 待审核
        }
        return context.getString(statusText)
    }
}
