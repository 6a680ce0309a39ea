/*
 * Binds claimable coupons into the shared item_coupon layout and lets a claimed row be marked and
 * redrawn on its own.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CouponEntity

import java.math.BigDecimal

class CouponCenterAdapter : BaseQuickAdapter<CouponEntity, BaseViewHolder>(
        R.layout.item_coupon
), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvCouponGet, R.id.viewCoupon)
    }

    override fun convert(helper: BaseViewHolder, item: CouponEntity) {
        helper.setText(R.id.tvCouponPrice, item.money.toString())
                .setText(R.id.tvCouponName, item.name)
                .setText(R.id.tvCouponValidity, "${item.startTime}到${item.endTime}")
                .setGone(R.id.tvCouponGet, item.isGet)
                .setText(
                        R.id.tvCouponLimit, if (item.condition > 0) {
                    // The condition is numeric: any value above 0 is formatted as a threshold, and
                    // 0 or below shows the no-condition text.
                    context.getString(R.string.condition_format, BigDecimal(item.condition))
                } else {
                    context.getString(R.string.condition_non)
                }
                )
    }

    /**
     * uiPosition must be a valid index into data. The item is flagged as claimed and only that row
     * is redrawn, which hides its get button.
     */
    fun refreshItem(uiPosition:Int){
        val item = data[uiPosition]
        item.isGet = true
        notifyItemChanged(uiPosition)
    }
}
