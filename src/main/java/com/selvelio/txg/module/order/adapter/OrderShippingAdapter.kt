/*
 * Binds shipping steps as a timeline: date, detail text, time of day and a connector line.
 * Positions are offset by the header count, so the first data row gets the highlight colour and
 * the last data row loses its connector.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.base.ShippingDetailEntity
import com.selvelio.txg.R

class OrderShippingAdapter : BaseQuickAdapter<ShippingDetailEntity, BaseViewHolder>(R.layout.item_order_shipping) {

    override fun convert(helper: BaseViewHolder, item: ShippingDetailEntity) {
        // A value like "d t" shows "t" as the time. A value without a space shows unchanged.
        val time = item.time.split(" ")
        // With one header and three items, positions run 1 to 3, and the line is hidden at 3,
        // which is lastIndex 2 plus 1 header.
        helper.setText(R.id.tvShippingDate, item.finalTime)
                .setText(R.id.tvShippingDetail, item.context)
                .setGone(R.id.line,helper.layoutPosition==data.lastIndex+headerLayoutCount)
                .setText(R.id.tvShippingTime, if (time.isNotEmpty() && time.size > 1) time[1] else item.time)
                .getView<TextView>(R.id.tvShippingDetail).apply {
                    // Only the row at headerLayoutCount, the first data row, gets the main colour.
                    setTextColor(ContextCompat.getColor(this@OrderShippingAdapter.context, if (helper.layoutPosition == headerLayoutCount) R.color.colorMain else R.color.colorDefaultText))
                }
    }
}
