/*
 * Shows recharge amounts as a single-choice list, each row giving the paid amount and a bonus
 * amount. The index field holds the selected position and starts at 0. A click stores the
 * position, rebinds every row and reports the clicked entry. During binding, the callback fires
 * again only when the selected row is at position 0, so the first option is reported on first
 * display without a click.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ListEntity

class RechargeAmountAdapter(val onItemClick:(ListEntity)->Unit)  : BaseQuickAdapter<ListEntity, BaseViewHolder>(R.layout.item_recharge_amount){
    /**
     * Selected position; convert compares each item's position with it to pick the main or light
     * colors and the selected background.
     */
    var index = 0
    init {
        this.setOnItemClickListener { adapter, view, position ->
            index = position
            notifyDataSetChanged()
            onItemClick.invoke(data[position])
        }
    }

    override fun convert(helper: BaseViewHolder, item: ListEntity) {
        // The paid amount goes into tvAmount, and the bonus amount is shown with a text prefix in
        // tvAmountGive.
        val tvAmount =   helper.setText(R.id.tvAmount, SpanUtil.setMoneySymbol(item.payPrice, false))
            .setText(R.id.tvAmountGive,"赠送"+ SpanUtil.setMoneySymbol(item.sendPrice, false))
            .getView<TextView>(R.id.tvAmount)
        val llAmountGroup = helper.getView<LinearLayout>(R.id.llAmountGroup)
        val tvAmountGive = helper.getView<TextView>(R.id.tvAmountGive)
        if (index == getItemPosition(item)){
            index = getItemPosition(item)
            // When row 0 is selected, each rebind of it reports data[0] again; a click on row 2 is
            // reported only once, by the click listener.
            if (index == 0) onItemClick(data[0])
            tvAmount.setTextColor(context.getResources().getColor(R.color.colorMain))
            tvAmountGive.setTextColor(context.getResources().getColor(R.color.colorMain))
            llAmountGroup.setBackgroundResource(R.drawable.bg_recharge_select)
        }else{
            tvAmount.setTextColor(context.getResources().getColor(R.color.colorLightText))
            tvAmountGive.setTextColor(context.getResources().getColor(R.color.colorLightText))
            llAmountGroup.setBackgroundResource(R.drawable.bg_recharge)
        }

    }
}
