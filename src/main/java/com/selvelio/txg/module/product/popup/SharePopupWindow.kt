/*
 * A slide-in share sheet that tapping outside does not close. The host passes image files through
 * setData, and the circle-share entry hands them to onShareCircle, or null if setData was never
 * called.
 */
package com.selvelio.txg.module.product.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.selvelio.txg.R
import java.io.File
import razerdp.basepopup.BasePopupWindow

class SharePopupWindow(context: Context, private val onShareCircle: (images: List<File>?) -> Unit) : BasePopupWindow(context) {
    private var images: List<File>? = null
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_share)
    }

    init {
        setOutSideDismiss(false)
    }

    /**
     * Slides up over 300 ms and back down on dismiss.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.run {
            // The sheet stays open after sharing; only cancel dismisses it here.
            findViewById<View>(R.id.tvShareCircle).setOnClickListener { onShareCircle.invoke(images) }
            findViewById<View>(R.id.tvShareCancel).setOnClickListener { dismiss() }
        }
    }

    fun setData(list: List<File>) {
        images = list
    }
}
