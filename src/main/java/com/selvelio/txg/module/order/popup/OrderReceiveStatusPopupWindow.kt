/*
 * A bottom sheet that asks whether the goods were received and slides up and down over 300 ms.
 * Tapping a row marks it, clears the other row, reports a numeric status with a localized label
 * through onSelected, and dismisses the popup. The close icon dismisses it without reporting
 * anything.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class OrderReceiveStatusPopupWindow(
        context: Context,
        private val onSelected: (status: Int, content: String) -> Unit
) : BasePopupWindow(context) {

    /**
     * These fields are null until onViewCreated runs. Each listener reads the other field to clear
     * its selection.
     */
    private var viewRefundReceived: View? = null
    private var viewRefundNotReceived: View? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_receive_refund)
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {

        contentView?.findViewById<View>(R.id.ivRefundReceiveClose)?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        viewRefundReceived = contentView?.findViewById(R.id.viewRefundReceived)
        viewRefundNotReceived = contentView?.findViewById(R.id.viewRefundNotReceived)

        viewRefundReceived?.apply {
            setOnClickListener {
                isSelected = true
                // There are only two rows, so clearing the other one directly keeps exactly one
                // marked.
                viewRefundNotReceived?.isSelected = false
                // Status 1 goes with the received label and status 0 with the not-received label.
                onSelected(1, context.getString(R.string.refund_goods_status_receive))
                dismiss()
            }
        }

        viewRefundNotReceived?.apply {
            setOnClickListener {
                isSelected = true
                viewRefundReceived?.isSelected = false
                onSelected(0, context.getString(R.string.refund_goods_status_not_receive))
                dismiss()
            }
        }
    }
}
