/*
 * A bottom sheet for choosing how to pay a submitted order. Outside taps are ignored, and both the
 * close icon and the back key go through onCancel. setData stores the order, writes the amount
 * onto the pay button and preselects balance by simulating a click. The three method buttons
 * therefore act as a single choice when pay is tapped. The pay button turns that choice into an
 * OrderPayEntity type and hands it to onPay with the order, but it does not dismiss the popup
 * itself.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import razerdp.basepopup.BasePopupWindow

class PayTypePopupWindow(
        context: Context,
        private val onPay: (type: String, orderInfo: OrderSubmitEntity) -> Unit,
        private val onCancel: () -> Boolean
) : BasePopupWindow(context) {

    private var btnBalancePay: View? = null
    private var btnAliPay: View? = null
    private var btnWxPay: View? = null
    private var btnPay: TextView? = null
    /**
     * This stays null until setData runs. Pay taps before then do nothing because of the let
     * guard.
     */
    private var orderInfo: OrderSubmitEntity? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_pay_type)
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.findViewById<View>(R.id.ivClose)?.apply {
            setOnClickListener {
                // A true result from onCancel keeps the popup open. A false result lets the close
                // icon dismiss it.
                if (!onCancel()){
                    dismiss()
                }
            }
        }
        btnBalancePay = contentView?.findViewById(R.id.btnBalancePay)
        btnAliPay = contentView?.findViewById(R.id.btnAliPay)
        btnWxPay = contentView?.findViewById(R.id.btnWxPay)
        btnPay = contentView?.findViewById(R.id.btnPay)
        btnBalancePay?.apply {
            setOnClickListener {
                isSelected = true
                btnWxPay?.isSelected = false
                btnAliPay?.isSelected = false
            }
        }
        btnAliPay?.apply {
            setOnClickListener {
                isSelected = true
                btnWxPay?.isSelected = false
                btnBalancePay?.isSelected = false
            }
        }
        btnWxPay?.apply {
            setOnClickListener {
                isSelected = true
                btnAliPay?.isSelected = false
                btnBalancePay?.isSelected = false
            }
        }
        btnPay?.apply {
            setOnClickListener {
                orderInfo?.let {
                    // Alipay is checked first, then WeChat, and balance is the fallback when
                    // neither is selected.
                    onPay(when {
                        btnAliPay?.isSelected == true -> OrderPayEntity.TYPE_ALIPAY
                        btnWxPay?.isSelected == true -> OrderPayEntity.TYPE_WECHAT
                        else -> OrderPayEntity.TYPE_BALANCE
                    }, it)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The back key runs the same onCancel callback, and its result goes back to
        // BasePopupWindow.
        return onCancel()
    }

    fun setData(it: OrderSubmitEntity) {
        this.orderInfo = it
        // SpanUtil builds the label from the fixed prefix and the amount's toString.
        btnPay?.text = SpanUtil.setPrefixMoneyStr("立即支付", it.orderAmount.toString())
        // performClick runs the balance listener, which selects balance and clears the other two,
        // so each setData call resets the choice to balance.
        btnBalancePay?.performClick()
    }

}
