/*
 * A centered confirmation popup that can be closed only by its buttons, because taps outside it do
 * not dismiss it. The caller stores a row position and an order id with setData before showing it.
 * Confirm dismisses the popup and then passes those stored values to onConfirm. Cancel only
 * dismisses it.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class OrderReceivePopupWindow(
        context: Context,
        private val onConfirm: (uiPosition: Int, orderId: Long) -> Unit
) : BasePopupWindow(context) {

    /**
     * Both values stay 0 until setData runs, so confirming before that call reports position 0 and
     * order 0.
     */
    private var orderId : Long = 0
    private var uiPosition : Int = 0

    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_receive_confirm)
    }


    override fun onViewCreated(contentView: View?) {
        contentView?.findViewById<View>(R.id.tvUserNicknameCancel)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        contentView?.findViewById<View>(R.id.tvUserNicknameConfirm)?.apply {
            setOnClickListener {
                dismiss()
                // This reads the fields when the tap happens, so the latest setData call decides
                // the values sent.
                onConfirm(uiPosition, orderId)
            }
        }
    }

    fun setData(uiPosition: Int, orderId: Long){
        this.uiPosition = uiPosition
        this.orderId = orderId
    }

}
