/*
 * A bottom sheet for choosing a gender. It slides up over 300 ms when shown and back down when
 * dismissed. Tapping tvMan or tvWomen reports true or false and then closes the sheet. tvConfirm
 * only closes it, without reporting anything.
 */
package com.selvelio.txg.module.home.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class SelectedGenderDialog(context: Context, val onSelected: (isMan: Boolean) -> Unit) : BasePopupWindow(context) {

    init {
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View =
        createPopupById(R.layout.popup_merchant_gender)


    /**
     * Moves from one full popup height below its place (1f) up to its place (0f).
     */
    override fun onCreateShowAnimation(w: Int, h: Int): Animation =
        getTranslateVerticalAnimation(1f, 0f, 300)


    override fun onCreateDismissAnimation(): Animation =
        getTranslateVerticalAnimation(0f, 1f, 300)


    override fun onViewCreated(contentView: View?) {
        contentView?.findViewById<View>(R.id.tvMan)?.setOnClickListener {
            // The choice is reported before dismissing.
            onSelected(true)
            this.dismiss()
        }
        contentView?.findViewById<View>(R.id.tvWomen)?.setOnClickListener {
            onSelected(false)
            this.dismiss()
        }
        contentView?.findViewById<View>(R.id.tvConfirm)?.setOnClickListener { this.dismiss() }
    }
}
