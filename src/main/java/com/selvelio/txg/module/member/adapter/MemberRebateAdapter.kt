/*
 * Binds one rebate log entry, with paging support. It shows the remark, the creation time placed
 * into the pay_time format string, and money passed through SpanUtil.setMoneySymbol, followed by a
 * source label and a status label.
 */
package com.selvelio.txg.module.member.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.RebateLogEntity

class MemberRebateAdapter : BaseQuickAdapter<RebateLogEntity, BaseViewHolder>(R.layout.item_member_rebate),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: RebateLogEntity) {
        // Source 10 maps to the share label and any other source to the down label. Status 0 reads
        // as not rebated and any other status as rebated, but the status view is selected only for
        // status 1.
        helper.setText(R.id.tvRebateType, item.remark)
            .setText(R.id.tvRebateDate, String.format(context.getString(R.string.pay_time),item.createTime))
            .setText(R.id.tvRebatePrice, SpanUtil.setMoneySymbol(item.money))
            .setText(
                R.id.tvRebateSource,
                context.getString(if (item.source == 10) R.string.member_type_share else R.string.member_type_down)
            )
            .setText(
                R.id.tvRebateStatus,
                context.getString(if (item.status == 0) R.string.member_not_rebate else R.string.member_rebate)
            )
            .getView<TextView>(R.id.tvRebateStatus).isSelected = item.status == 1

    }
}
