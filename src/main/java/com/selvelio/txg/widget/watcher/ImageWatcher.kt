/*
 * Full-screen image pager. It stays invisible until show, keeps a 1-based "position/count" label
 * above the pages, and hides again on a tap or back press. show hands the URI list to a new
 * adapter whose pages are plain ImageViews filled by the Loader. The listener hears
 * STATE_ENTER_DISPLAYING after show and STATE_EXIT_HIDING after hide, each with the current
 * position and its URI. After setDetachAffirmative, hiding also removes the view from its parent.
 */
package com.selvelio.txg.widget.watcher

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Full-screen image viewer: pages through the images given to show, with a "position/count" label
 * at the top. Tapping an image or pressing back hides it and reports STATE_EXIT_HIDING.
 */
class ImageWatcher(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Passed as actionTag to onStateChanged: 3 after show, 4 after hide.
         */
        const val STATE_ENTER_DISPLAYING = 3
        const val STATE_EXIT_HIDING = 4
    }

    /**
     * Set it before show. Without one, every page stays blank.
     */
    interface Loader {
        fun load(context: Context, uri: Uri, imageView: ImageView, errorRes: Int)
    }

    interface OnStateChangedListener {
        fun onStateChangeUpdate(imageWatcher: ImageWatcher, clicked: ImageView, position: Int, uri: Uri,
                                animatedValue: Float, actionTag: Int)

        fun onStateChanged(imageWatcher: ImageWatcher, position: Int, uri: Uri, actionTag: Int)
    }

    /**
     * The pager is added first, so the label is drawn over it.
     */
    private val pager = ViewPager(context)
    private val indexView = TextView(context)
    private var loader: Loader? = null
    private var listener: OnStateChangedListener? = null
    private var errorRes = 0
    private var detachAffirmative = false
    /**
     * Shared by the adapter and the label. It is replaced on each show.
     */
    private var uris: List<Uri> = emptyList()

    init {
        visibility = View.INVISIBLE
        setBackgroundColor(Color.BLACK)
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indexView.setTextColor(Color.WHITE)
        addView(indexView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position is 0-based, so page 0 of 5 reads "1/5".
                indexView.text = "${position + 1}/${uris.size}"
            }
        })
    }

    fun setLoader(loader: Loader) {
        this.loader = loader
    }

    /** Remove the viewer from its parent once it is hidden. */
    fun setDetachAffirmative() {
        detachAffirmative = true
    }

    /** Height of a translucent status bar the label keeps clear of. */
    fun setTranslucentStatus(statusBarHeight: Int) {
        (indexView.layoutParams as LayoutParams).topMargin = statusBarHeight
    }

    fun setErrorImageRes(resId: Int) {
        errorRes = resId
    }

    fun setOnStateChangedListener(listener: OnStateChangedListener) {
        this.listener = listener
    }

    fun getCurrentPosition(): Int = pager.currentItem

    /**
     * index must lie within uris, or uris[index] throws. For example, show(five uris, 2) opens the
     * third page labelled "3/5".
     */
    fun show(uris: List<Uri>, index: Int) {
        this.uris = uris
        // uris is assigned before the new adapter is set, because the adapter reads it for its
        // count and pages.
        pager.adapter = ImagePagerAdapter()
        pager.currentItem = index
        // The label is set here too, because the page listener may not fire when index is already
        // the current item, such as 0.
        indexView.text = "${index + 1}/${uris.size}"
        visibility = View.VISIBLE
        listener?.onStateChanged(this, index, uris[index], STATE_ENTER_DISPLAYING)
    }

    /**
     * Hides the viewer when it is showing and keeps the press; returns true only when it was
     * already hidden, to let the host go on closing.
     */
    fun handleBackPressed(): Boolean {
        if (visibility == View.VISIBLE) {
            hide()
            return false
        }
        return true
    }

    private fun hide() {
        visibility = View.INVISIBLE
        val position = pager.currentItem
        // Reads the page on screen when hiding. uris must not be empty. The listener runs before
        // any detach, while the view still has its parent.
        listener?.onStateChanged(this, position, uris[position], STATE_EXIT_HIDING)
        if (detachAffirmative) (parent as? ViewGroup)?.removeView(this)
    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        override fun getCount(): Int = uris.size

        /**
         * instantiateItem returns the ImageView itself, so identity is the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Tapping any page hides the whole viewer.
            imageView.setOnClickListener { hide() }
            loader?.load(container.context, uris[position], imageView, errorRes)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
