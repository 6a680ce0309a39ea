/*
 * Shows an update prompt that neither an outside tap nor the back key can close, and slides in and
 * out vertically over 300 ms. setData must run before confirm is pressed, because confirm hands
 * the stored url to onUpdate without closing the popup. setForce(1) removes the cancel button,
 * leaving confirm as the only way out.
 */
package com.selvelio.txg.module.product.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class UpdatePopupWindow(context: Context, private val onUpdate: (String) -> Unit) : BasePopupWindow(context) {

    /**
     * This is lateinit, so pressing confirm before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url: String

    init {
        //点击外部无法关闭
        setOutSideDismiss(false)
        //返回键无法关闭
        setBackPressEnable(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_update)
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.apply {
            findViewById<View>(R.id.bt_cancel).setOnClickListener {
                dismiss()
            }
            findViewById<View>(R.id.bt_confirm).setOnClickListener {
                onUpdate(url)
            }
        }
    }

    fun setData(url: String) {
        this.url = url
    }

    /**
     * Only the value 1 hides cancel; any other value changes nothing, and nothing here makes the
     * button visible again.
     */
    fun setForce(enforce: Int) {
        if (enforce == 1) {
            findViewById<View>(R.id.bt_cancel).visibility = View.GONE
        }
    }
}
