/*
 * Shows four navigation shortcuts in a popup. A tap reports the shortcut's index to the onClick
 * lambda given at construction, then closes the popup. Views are looked up with safe calls, so if
 * the layout lacks one of the ids, that shortcut simply gets no listener.
 */
package com.selvelio.txg.module.product.popup

import android.content.Context
import android.view.View

import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class ProductDetailPopupWindow(context: Context, private val onClick: (type: Int) -> Unit) :
    BasePopupWindow(context) {
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_product_detail)
    }

    override fun onViewCreated(contentView: View?) {
        // Index 0 is the home view, 1 category, 2 message and 3 shopping cart. The caller decides
        // what each index does.
        findViewById<View>(R.id.viewHome)?.setOnClickListener {
            onClick(0)
            dismiss()
        }
        findViewById<View>(R.id.viewCategory)?.setOnClickListener {
            onClick(1)
            dismiss()
        }
        findViewById<View>(R.id.viewMessage)?.setOnClickListener {
            onClick(2)
            dismiss()
        }
        findViewById<View>(R.id.viewShoppingCart)?.setOnClickListener {
            onClick(3)
            dismiss()
        }
    }

}
