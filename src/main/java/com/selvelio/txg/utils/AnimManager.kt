/*
 * Flies a circular copy of an image from one view to another over the activity's window. Builder
 * collects the activity, both views, the image url, the size and a listener; build creates the
 * manager and startAnim runs one flight. startAnim adds a new ImageView to the decor view, moves
 * it along a curve for 800 ms, and removes it when the animation ends, telling the listener at the
 * start and the end.
 */
package com.selvelio.txg.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selvelio.lib.utils.ScreenUtil

/**
 * Add-to-cart animation: the goods image flies in an arc from startView to the centre of endView
 * over the activity's window, then is removed.
 */
class AnimManager private constructor(private val builder: Builder) {

    enum class AnimModule(val sizeDp: Int) {
        SMALL(30)
    }

    interface AnimListener {
        fun setAnimBegin(a: AnimManager)
        fun setAnimEnd(a: AnimManager)
    }

    fun startAnim() {
        // If the activity or either view is missing, the call returns before anything is added,
        // and the listener is not called.
        val activity = builder.activity ?: return
        val startView = builder.startView ?: return
        val endView = builder.endView ?: return
        val decorView = activity.window.decorView as ViewGroup
        // The flying image is a square, this many dp converted to pixels.
        val size = ScreenUtil.dip(activity, builder.animModule.sizeDp)

        val start = IntArray(2).also { startView.getLocationInWindow(it) }
        val end = IntArray(2).also { endView.getLocationInWindow(it) }
        // Centres the image on each view: its left edge is the view's window x plus half the spare
        // width. Example: a view at x 100 that is 60 px wide, with a 30 px image, gives 115.
        val startX = start[0] + (startView.width - size) / 2f
        val startY = start[1] + (startView.height - size) / 2f
        val endX = end[0] + (endView.width - size) / 2f
        val endY = end[1] + (endView.height - size) / 2f

        val imageView = ImageView(activity)
        Glide.with(activity).load(builder.imageUrl).circleCrop().into(imageView)
        // The decor view is the window's root, so the window coordinates measured above line up
        // with the image's X and Y inside it.
        decorView.addView(imageView, FrameLayout.LayoutParams(size, size))

        val path = Path()
        path.moveTo(startX, startY)
        // The control point takes its x from the end and its y from the start. The path therefore
        // leaves horizontally and arrives vertically, tracing an arc toward the target.
        path.quadTo(endX, startY, endX, endY)
        // The two-property form moves X and Y together along the path.
        ObjectAnimator.ofFloat(imageView, View.X, View.Y, path).apply {
            duration = 800
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    builder.listener?.setAnimBegin(this@AnimManager)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The image is removed before the end callback, so the listener already sees
                    // the window without it.
                    decorView.removeView(imageView)
                    builder.listener?.setAnimEnd(this@AnimManager)
                }
            })
            start()
        }
    }

    class Builder {
        /**
         * startAnim reads these fields directly. Each builder method returns the builder so calls
         * can be chained.
         */
        internal var activity: Activity? = null
        internal var animModule = AnimModule.SMALL
        internal var startView: View? = null
        internal var endView: View? = null
        internal var listener: AnimListener? = null
        internal var imageUrl: String? = null

        fun with(activity: Activity) = apply { this.activity = activity }
        fun animModule(animModule: AnimModule) = apply { this.animModule = animModule }
        fun startView(view: View) = apply { startView = view }
        fun endView(view: View) = apply { endView = view }
        fun listener(listener: AnimListener) = apply { this.listener = listener }
        fun imageUrl(url: String?) = apply { imageUrl = url }
        fun build() = AnimManager(this)
    }
}
