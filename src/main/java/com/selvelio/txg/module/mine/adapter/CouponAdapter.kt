/*
 * Binds the user's coupons into item_coupon rows for a load-more list. convert sets the price,
 * name, spending condition and validity, then picks the background and label images from the
 * status string. The coupon body and jump views are registered for child clicks.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CouponListEntity

class CouponAdapter : BaseQuickAdapter<CouponListEntity, BaseViewHolder>(
        R.layout.item_coupon
), LoadMoreModule {

    /**
     * The setter redraws all rows only when the value actually changes, so assigning the same
     * value again does nothing.
     */
    var showButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    init {
        addChildClickViewIds(R.id.viewCoupon, R.id.tvCouponJump)
    }

    override fun convert(helper: BaseViewHolder, item: CouponListEntity) {
        helper.setText(
                R.id.tvCouponPrice, SpanUtil.setMoneySymbol(
                item.money.substringBefore("."), false
        )
        ).setText(R.id.tvCouponName, item.name)
                .setText(
                        R.id.tvCouponLimit, if (item.condition != "0")
                    context.getString(R.string.condition_format, item.condition.toBigDecimal())
                else
                    context.getString(R.string.condition_non)
                )
                .setText(R.id.tvCouponValidity, "${item.startTime} - ${item.endTime}")
        helper.apply {
            when (item.status) {
                "1" -> { // 已使用
                    setImageResource(R.id.ivCoupon, R.drawable.bg_coupon_used)
                            .setVisible(R.id.ivCouponLabel, true)
                            .setImageResource(R.id.ivCouponLabel, R.drawable.ic_coupon_label_used)
                }
                "2" -> { // 已过期
                    setImageResource(R.id.ivCoupon, R.drawable.bg_coupon_expired)
                            .setVisible(R.id.ivCouponLabel, true)
                            .setImageResource(R.id.ivCouponLabel, R.drawable.ic_coupon_label_expired)
                }
                else -> { // 可使用
                    setImageResource(R.id.ivCoupon, R.drawable.bg_coupon_use)
                            .setVisible(R.id.ivCouponLabel, false)
                }
            }
        }
    }
}
