/*
 * Binds one rebate statistics row per income type. It shows the type label, the order count, the
 * total amount under the anticipated field and the settled amount under the balance field, each
 * shown in its toString form.
 */
package com.selvelio.txg.module.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.RebateStatisticsEntity

class MemberIncomeAdapter : BaseQuickAdapter<RebateStatisticsEntity, BaseViewHolder>(R.layout.item_income) {
    override fun convert(helper: BaseViewHolder, item: RebateStatisticsEntity) {
        helper.setText(R.id.tvIncomeType, item.typeString)
            .setText(R.id.tvIncomeCount, item.orderCount.toString())
            .setText(R.id.tvIncomeAnticipated, item.total.toString())
            .setText(R.id.tvIncomeBalance, item.settle.toString())

    }
}
