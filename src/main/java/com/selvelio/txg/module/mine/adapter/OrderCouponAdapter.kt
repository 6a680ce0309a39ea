/*
 * Binds one coupon row: the amount, the name, a validity range joined from the start and end
 * times, and a usage-limit line.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderCouponEntity

import java.math.BigDecimal

class OrderCouponAdapter : BaseQuickAdapter<OrderCouponEntity, BaseViewHolder>(R.layout.item_coupon) {

    override fun convert(helper: BaseViewHolder, item: OrderCouponEntity) {
        helper.setText(R.id.tvCouponPrice, item.money.toString())
            .setText(R.id.tvCouponTitle, item.name)
            .setText(R.id.tvCouponValidity, item.startTime + "到" + item.endTime)
            .setText(
                R.id.tvCouponLimit, if (item.condition >= 0)
                    context.getString(R.string.condition_format, BigDecimal(item.condition))
                else context.getString(R.string.condition_non)
            )
    }
}
