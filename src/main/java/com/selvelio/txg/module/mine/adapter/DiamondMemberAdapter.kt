/*
 * Renders membership plans as a single-choice list, each row showing the name with its day count,
 * the price and a per-day price. The index field holds the selected position and starts at 0, so
 * the first row shows as selected before any click. A click stores the new position, rebinds every
 * row and reports the clicked item. Binding the selected row also calls onItemClick, so the
 * callback fires again whenever that row is rebound.
 */
package com.selvelio.txg.module.mine.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.ExtendEntity

import java.math.BigDecimal

class DiamondMemberAdapter(val onItemClick:(ExtendEntity)->Unit) : BaseQuickAdapter<ExtendEntity, BaseViewHolder>(R.layout.item_diamond_menber){
    /**
     * Position of the highlighted row; convert compares each item's position against it to choose
     * the selected or plain colors and background.
     */
    var index = 0

    init {
        this.setOnItemClickListener { adapter, view, position ->
            index = position
            // A full rebind is needed because both the old and the new selected rows must change
            // style.
            notifyDataSetChanged()
            onItemClick.invoke(data[position])
        }
    }
    override fun convert(helper: BaseViewHolder, item: ExtendEntity) {
        val diamondName =  helper.setText(R.id.tvDiamondName,(item.name)+item.validDate+"天")
            .getView<TextView>(R.id.tvDiamondName)
        val diamondPrice =   helper.setText(R.id.tvDiamondPrice, SpanUtil.setMoneySymbol(item.price, false))
            .getView<TextView>(R.id.tvDiamondPrice)
        // Per-day price is price divided by validDate, rounded to two places; for example, a price
        // of 100 over 30 days gives 3.33, and 99 over 30 gives 3.3. A validDate of 0 makes the
        // BigDecimal division throw ArithmeticException.
        val diamondValidDate= helper.setText(R.id.tvDiamondValidDate,"仅"+div(item.price.toDouble(),item.validDate.toDouble())+"元/天")
            .getView<TextView>(R.id.tvDiamondValidDate)
        val linearLayout3 = helper.getView<LinearLayout>(R.id.linearLayout3)
        if (index == getItemPosition(item)){
            index = getItemPosition(item)
            // Called during binding, so the selected plan is reported on first display and again
            // on every later rebind of this row.
            onItemClick.invoke(data[index])
            diamondName.setTextColor(context.getResources().getColor(R.color.white))
            diamondPrice.setTextColor(context.getResources().getColor(R.color.white))
            diamondValidDate.setTextColor(context.getResources().getColor(R.color.white))
            linearLayout3.setBackgroundResource(R.drawable.bg_diamond_select)

        }else{
            diamondName.setTextColor(context.getResources().getColor(R.color.B99))
            diamondPrice.setTextColor(context.getResources().getColor(R.color.RE8))
            diamondValidDate.setTextColor(context.getResources().getColor(R.color.B99))

            linearLayout3.setBackgroundResource(R.drawable.bg_diamond)
        }
    }
    /**
     * 两数相除，保留两位小数，四舍五入
     */
    fun div(v1:Double,v2:Double):Double {
        // Building from the decimal string keeps a value such as 0.1 exact, instead of the binary
        // expansion the double constructor would produce.
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).toDouble() //设置scale（scale=M>0,若相除不尽则保留确定的M位小数,scale=0，若想不尽则取大于结果且与结果最接近的整数,scale=-M<0,若想不尽则将小数点左边M位改写成0且在原结果的基础上进一）和ROUND_HALF_UP（四舍五入）模式

    }
}
