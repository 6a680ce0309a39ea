/*
 * A NormalGSYVideoPlayer that hides its bottom progress bar once the base class has initialized
 * its views.
 */
package com.selvelio.txg.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer

class CustomGSYVideoPlayer : NormalGSYVideoPlayer {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 隐藏底部进度条
     */
    override fun init(context: Context) {
        super.init(context)
        // INVISIBLE hides the bar but, unlike GONE, still reserves its space in the layout.
        mBottomProgressBar.visibility = View.INVISIBLE
    }
}
