/*
 * Shows a centered quantity editor for one cart row and reports the chosen number through
 * onConfirm, together with the row position passed to setData. setData stores the count, stock and
 * position and writes the count into the field. A text watcher keeps typed input between 1 and the
 * stock limit. Confirm passes the value out, dismisses the popup and closes the keyboard.
 */
package com.selvelio.txg.module.cart.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.selvelio.txg.R
import com.selvelio.txg.utils.TextWatcherWrapper
import java.math.BigDecimal
import razerdp.basepopup.BasePopupWindow
import razerdp.util.KeyboardUtils

class CartNumberChangePopupWindow(context: Context,
                                  private val onConfirm:(Int, Int)->Unit):BasePopupWindow(context){
    private lateinit var etNumber:EditText
    private var originCount = 1
    private var uiPosition = -1
    private var maxStock = 1

    init {
        // Taps outside do not close the popup, and the keyboard is opened automatically for the
        // number field.
        setOutSideDismiss(false)
        setPopupGravity(Gravity.CENTER)
        setAutoShowInputMethod(true)

        originCount = 1
        uiPosition = -1
        maxStock = 1
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_change_number)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.let {
            etNumber = it.findViewById(R.id.etChangeNumber)
            etNumber.setText(originCount.toString())
            // Replace a leading zero with 1 and clamp the input to the available stock
            etNumber.addTextChangedListener(TextWatcherWrapper {
                if (!it.isNullOrEmpty()) {
                    if (it.startsWith("0")) {
                        etNumber.setText("1")
                        etNumber.setSelection(1)
                    } else if (BigDecimal(it.toString()) > BigDecimal(maxStock)) {
                        etNumber.setText("$maxStock")
                        etNumber.setSelection(maxStock.toString().length)
                    }
                }
            })
            contentView.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
            contentView.findViewById<View>(R.id.tvConfirm).setOnClickListener {
                // An empty field confirms as 1; otherwise the watcher's clamping keeps the parsed
                // value within the stock limit.
                onConfirm(uiPosition,if (etNumber.text.isNullOrEmpty()) 1 else etNumber.text.toString().toInt())
                dismiss()
                if (KeyboardUtils.isOpen()) KeyboardUtils.close(etNumber)
            }
        }
    }

    fun setData(originCount:Int,stock:Int,uiPosition:Int){
        this.originCount = originCount
        this.uiPosition = uiPosition
        // With stock 0, the upper bound stays at 1 so it never falls below the leading-zero rule's
        // minimum of "1".
        maxStock = maxOf(stock, 1)
        // The watcher also runs on this setText, and maxStock is already updated, so a count above
        // the new limit is clamped to it.
        findViewById<EditText>(R.id.etChangeNumber)?.also {
            it.setText("$originCount")
            it.setSelection("$originCount".length)
        }
    }
}
