/*
 * A NestedScrollView whose flings start at four fifths of the gesture velocity, so they travel
 * less far.
 */
package com.selvelio.txg.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * 滚动放缓
 */
class SlowNestedScrollView : NestedScrollView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun fling(velocityY: Int) {
        // In integer math 3000 px/s becomes 2400; multiplying before dividing turns a velocity of
        // 4 into 3 instead of 0.
        super.fling(velocityY * 4 / 5)
    }
}
