/*
 * A bottom sheet that offers five refund reasons and slides up over 300 ms. onViewCreated caches
 * each reason row in a field so that every click listener can reach all of them through
 * notSelectAll. Tapping a row clears the selection on all five rows, marks the tapped row, passes
 * that row's localized string to onSelected and dismisses the popup. The close icon dismisses the
 * popup without calling onSelected.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class OrderReceiveReasonPopupWindow(
        context: Context,
        private val onSelected: (content: String) -> Unit
) : BasePopupWindow(context) {

    /**
     * These fields stay null until onViewCreated fills them. If an id is not found, that row gets
     * no listener and notSelectAll skips it through the safe calls.
     */
    private var viewRefundUnlike: View? = null
    private var viewRefundEmpty: View? = null
    private var viewRefundDelay: View? = null
    private var viewRefundFake: View? = null
    private var viewRefundMiss: View? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_refund_reason)
    }

    override fun onCreateShowAnimation(): Animation {
        // The values are fractions of the popup's own height. Going from 1f to 0f moves the sheet
        // from one full height below its resting place up into view, and the dismiss animation
        // reverses this.
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {

        viewRefundUnlike = contentView?.findViewById(R.id.viewRefundUnlike)
        viewRefundEmpty = contentView?.findViewById(R.id.viewRefundEmpty)
        viewRefundDelay = contentView?.findViewById(R.id.viewRefundDelay)
        viewRefundFake = contentView?.findViewById(R.id.viewRefundFake)
        viewRefundMiss = contentView?.findViewById(R.id.viewRefundMiss)

        contentView?.findViewById<View>(R.id.ivRefundReceiveClose)?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        viewRefundUnlike?.apply {
            setOnClickListener {
                // Clearing all rows first keeps at most one row selected. For example, tapping
                // Delay after Unlike leaves only Delay marked.
                notSelectAll()
                isSelected = true
                // Inside apply, context resolves to the row view's own context rather than the
                // constructor parameter.
                onSelected(context.getString(R.string.refund_reason_unlike))
                // onSelected runs before dismiss, so the callback sees the popup while it is still
                // showing.
                dismiss()
            }
        }
        viewRefundEmpty?.apply {
            setOnClickListener {
                notSelectAll()
                isSelected = true
                onSelected(context.getString(R.string.refund_reason_empty))
                dismiss()
            }
        }
        viewRefundDelay?.apply {
            setOnClickListener {
                notSelectAll()
                isSelected = true
                onSelected(context.getString(R.string.refund_reason_delay))
                dismiss()
            }
        }
        viewRefundFake?.apply {
            setOnClickListener {
                notSelectAll()
                isSelected = true
                onSelected(context.getString(R.string.refund_reason_fake))
                dismiss()
            }
        }
        viewRefundMiss?.apply {
            setOnClickListener {
                notSelectAll()
                isSelected = true
                onSelected(context.getString(R.string.refund_reason_miss))
                dismiss()
            }
        }
    }

    private fun notSelectAll() {
        viewRefundUnlike?.isSelected = false
        viewRefundEmpty?.isSelected = false
        viewRefundDelay?.isSelected = false
        viewRefundFake?.isSelected = false
        viewRefundMiss?.isSelected = false
    }

}
