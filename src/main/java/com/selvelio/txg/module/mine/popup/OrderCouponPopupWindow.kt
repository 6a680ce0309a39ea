/*
 * Shows a list of order coupons that slides up from the bottom and reports which one the user
 * taps. Before showing it, the caller sets type (shop or platform) and uiPosition, then fills the
 * list with setData. Both values come back unchanged with the chosen entity, so the caller can
 * tell which slot the coupon is for.
 */
package com.selvelio.txg.module.mine.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.OrderCouponAdapter
import com.selvelio.txg.module.order.entity.OrderCouponEntity

import razerdp.basepopup.BasePopupWindow

class OrderCouponPopupWindow(context: Context, val onCouponSelected: (type: Int, uiPosition: Int, entity: OrderCouponEntity) -> Unit) : BasePopupWindow(context) {

    companion object {
        /**
         * These are the values for type, marking which kind of coupon the list was opened for.
         */
        val TYPE_SHOP = 0
        val TYPE_PLATFORM = 1
    }

    var type: Int = TYPE_SHOP
    /**
     * Stays -1 until the caller sets it, and is passed back unchanged in onCouponSelected.
     */
    var uiPosition: Int = -1

    /**
     * Built in onViewCreated; calling setData before the content view exists throws an
     * uninitialized-property exception.
     */
    private lateinit var couponAdapter: OrderCouponAdapter

    override fun onCreateShowAnimation(): Animation {
        // Moves from offset 1f to 0f over 300 ms so the panel rises into place; dismissal runs
        // from 0f to 1f.
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_order_coupon)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.run {
            findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
            val recyclerView = findViewById<RecyclerView>(R.id.rvOrderCoupon)
            couponAdapter = OrderCouponAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    dismiss()
                    // The entity is read from the adapter's current data at the tapped position,
                    // after the popup has started to dismiss.
                    onCouponSelected(this@OrderCouponPopupWindow.type, this@OrderCouponPopupWindow.uiPosition, data[position])
                }

                // Tapping the coupon area toggles its expanded details
                setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.viewCoupon) {
                        // Flips only the tapped entry's shown flag and redraws that row, so other
                        // expanded coupons stay as they are.
                        data[position].shown = !data[position].shown
                        notifyItemChanged(position)
                    }
                }
            }

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = couponAdapter
        }
    }

    fun setData(list: List<OrderCouponEntity>) {
        // Replaces the whole list rather than adding to it.
        couponAdapter.setList(list)
    }
}
