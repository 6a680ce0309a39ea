/*
 * Lists withdrawal records with paging support. Each row shows the type, the money with a currency
 * suffix, the creation time and the status text, all passed through without any formatting or
 * conversion.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.WithdrawEntity

class WithdrawListAdapter : BaseQuickAdapter<WithdrawEntity, BaseViewHolder>(R.layout.item_withdraw_list),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: WithdrawEntity) {
        helper.setText(R.id.tvWithdrawSource, item.type)
            .setText(R.id.tvWithdrawAmount, item.money + "元")
            .setText(R.id.tvWithdrawDate, item.createTime)
            .setText(R.id.tvWithdrawStatus, item.statusText)
    }
}
