/*
 * A NestedScrollView capped at maxHeight: measuring with an AT_MOST spec lets short content shrink
 * the view and makes taller content scroll.
 */
package com.selvelio.txg.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.selvelio.lib.utils.ScreenUtil

class MaxHeightScrollView : NestedScrollView {
    /**
     * Defaults to half the screen height, e.g. 960 px on a 1920 px screen.
     */
    private var maxHeight = ScreenUtil.getScreenHeight(context) / 2

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun getMaxHeight(): Int = maxHeight

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is discarded, and setMaxHeight only applies from the next
        // measure pass.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        )
    }
}
