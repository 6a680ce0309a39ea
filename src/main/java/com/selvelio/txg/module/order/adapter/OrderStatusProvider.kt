/*
 * Binds the status header of an order detail list: it shows the status name, optionally with a
 * trailing icon, and switches between two layouts by the numeric status. Status 1 shows the frame
 * block and hides the step row. Any other status shows the step row, where 2, 3 or 4 highlight one
 * step with an ic_1 icon and colorMain text, and any other value greys all three steps with ic_2
 * icons and colorLightText. This provider binds items of type TYPE_STATUS, and an item that is not
 * an OrderDetailStatusEntity is left unbound.
 */
package com.selvelio.txg.module.order.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderDetailStatusEntity

class OrderStatusProvider : BaseNodeProvider() {

    override val itemViewType: Int  // 父布局类型
        get() = OrderDetailAdapter.TYPE_STATUS

    override val layoutId: Int  // 父布局 layout 文件
        get() = R.layout.item_order_detail_status

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? OrderDetailStatusEntity)?.apply {
            // setText returns the holder, so the same view is fetched in one chain and a drawable
            // can be attached to it next.
            val tvStatus = helper.setText(R.id.tvOrderStatus, name).getView<TextView>(R.id.tvOrderStatus)
            // A zero or negative drawableResId leaves the status text without a trailing icon;
            // setCompoundDrawablesRelative uses the drawable's own bounds, so setBounds must run
            // first or the icon has zero size and is not drawn.
            if (drawableResId > 0) {
                val drawable = context.getDrawable(R.drawable.ic_order_status_wait_pay)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                tvStatus.setCompoundDrawablesRelative(null, null, drawable, null)
            }

            val item = this

            // The two setGone calls are exact opposites, so exactly one of the frame and the step
            // row is visible; for example, status 3 hides the frame and shows the row.
            helper.setGone(R.id.frameOrderDetailStatus, item.status != 1)
            helper.setGone(R.id.linearOrderDetailStatus, item.status == 1)
            if (item.status == 2) {
                val icon = context.getDrawable(R.drawable.ic_1_beihuo_svg)
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val textBeihuo = helper.getView<TextView>(R.id.textOrderBeihuo)
                textBeihuo.setCompoundDrawablesRelative(null, icon, null, null)
                textBeihuo.setTextColor(context.resources.getColor(R.color.colorMain))
            } else if (item.status == 3) {
                val icon = context.getDrawable(R.drawable.ic_1_ziti_svg)
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val textZiti = helper.getView<TextView>(R.id.textOrderZiqu)
                textZiti.setCompoundDrawablesRelative(null, icon, null, null)
                textZiti.setTextColor(context.resources.getColor(R.color.colorMain))
            } else if (item.status == 4) {
                val icon = context.getDrawable(R.drawable.ic_1_wancheng_svg)
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val textWancheng = helper.getView<TextView>(R.id.textOrderWancheng)
                textWancheng.setCompoundDrawablesRelative(null, icon, null, null)
                textWancheng.setTextColor(context.resources.getColor(R.color.colorMain))
            } else {
                val icon2 = context.getDrawable(R.drawable.ic_2_beihuo_svg)
                icon2?.setBounds(0, 0, icon2.intrinsicWidth, icon2.intrinsicHeight)
                val textBeihuo = helper.getView<TextView>(R.id.textOrderBeihuo)
                textBeihuo.setCompoundDrawablesRelative(null, icon2, null, null)
                textBeihuo.setTextColor(context.resources.getColor(R.color.colorLightText))


                val icon3 = context.getDrawable(R.drawable.ic_2_ziti_svg)
                icon3?.setBounds(0, 0, icon3.intrinsicWidth, icon3.intrinsicHeight)
                val textZiti = helper.getView<TextView>(R.id.textOrderZiqu)
                textZiti.setCompoundDrawablesRelative(null, icon3, null, null)
                textZiti.setTextColor(context.resources.getColor(R.color.colorLightText))

                val icon4 = context.getDrawable(R.drawable.ic_2_ziti_svg)
                icon4?.setBounds(0, 0, icon4.intrinsicWidth, icon4.intrinsicHeight)
                val textWancheng = helper.getView<TextView>(R.id.textOrderWancheng)
                textWancheng.setCompoundDrawablesRelative(null, icon4, null, null)
                textWancheng.setTextColor(context.resources.getColor(R.color.colorLightText))
            }

        }
    }

}
