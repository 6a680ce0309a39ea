/*
 * Binds shop rows and keeps one of them selected: a tap checks that row's radio button, stores its
 * position in index and redraws all rows, and getShopInfo returns the chosen shop.
 */
package com.selvelio.txg.module.home.adapter

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ShopInfo

class ShopListAdapter : BaseQuickAdapter<ShopInfo, BaseViewHolder>(R.layout.item_shop_list) {

    var index = -1

    init {
        setOnItemClickListener { _, _, position ->
            val rbShopListChoice = getViewByPosition(position, R.id.rbShopListChoice) as RadioButton
            // Tapping the row that is already checked changes nothing, so a choice can't be
            // cleared this way.
            if (!rbShopListChoice.isChecked) {
                rbShopListChoice.isChecked = true
                index = position
                // A full refresh lets convert uncheck the previously chosen row.
                notifyDataSetChanged()
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShopInfo) {
        helper.setText(R.id.tvShopName, item.shop_name)
            .setText(R.id.tvShopAddress, item.address)
            .setText(R.id.tvShopIsDelivery, if (item.isDelivery == 0) "自提" else "配送")
            .setText(R.id.tvShopDistance, "${item.distance}km")

        val businessTime = item.businessTime
        helper.setText(
            R.id.tvShopBusinessTime,
            if (businessTime == null) "" else "营业时间:${businessTime.startTime}--${businessTime.endTime}"
        ).setGone(R.id.tvShopBusinessTime, businessTime == null)

        // Check state comes only from index, so a recycled view never keeps a stale check.
        helper.getView<RadioButton>(R.id.rbShopListChoice).isChecked = index == getItemPosition(item)
    }

    fun getShopInfo(): ShopInfo? {
        if (index == -1) {
            return null
        }
        return data[index]
    }
}
