/*
 * Binds balance records into item_balance rows for a load-more list, showing each entry's memo,
 * creation time and money string as given, without formatting.
 */
package com.selvelio.txg.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.BalanceListEntity

class BalanceAdapter : BaseQuickAdapter<BalanceListEntity, BaseViewHolder>(
        R.layout.item_balance
), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BalanceListEntity) {
        helper.setText(R.id.tvBalanceType, item.memo)
                .setText(R.id.tvBalanceDate, item.createTime)
                .setText(R.id.tvBalanceMoney, item.money)
    }
}
