/*
 * Lays out a fixed-height title bar in code and exposes chainable setters for each part. Every
 * child gets barHeight as its height; the left icon is square, and the title's start and end
 * margins equal barHeight so a long title ellipsizes before reaching the icon. Right text and
 * divider sit at the end and bottom. setFragmentStatusBar only grows the bar's own top padding.
 */
package com.selvelio.lib.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.selvelio.lib.utils.ScreenUtil

/**
 * 标题栏 | Title bar built in code: back icon on the left (finishes through onBackPressed unless
 * another listener is set), title in the middle, a text button on the right and a divider at the
 * bottom. The setters return the bar so calls can be chained.
 */
class TitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * 48dp in pixels, e.g. 144px at density 3.
     */
    private val barHeight = ScreenUtil.dip(context, 48)

    private val ivLeft = ImageView(context).apply {
        // 12dp on each side of a 48dp square leaves 24dp for the back image.
        val padding = ScreenUtil.dip(context, 12)
        setPadding(padding, padding, padding, padding)
        setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material))
        // When the context is not an Activity, the default click does nothing.
        setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    private val tvTitle = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private val tvRight = TextView(context).apply {
        gravity = Gravity.CENTER
        val padding = ScreenUtil.dip(context, 15)
        setPadding(padding, 0, padding, 0)
        setTextColor(Color.DKGRAY)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    private val divider = View(context).apply { setBackgroundColor(Color.LTGRAY) }

    init {
        // A background from XML attributes is kept; white is only the fallback.
        if (background == null) setBackgroundColor(Color.WHITE)
        // Added first, so the icon and right text, added later, draw above the title where they
        // overlap.
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER).apply {
            marginStart = barHeight
            marginEnd = barHeight
        })
        addView(ivLeft, LayoutParams(barHeight, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(tvRight, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END or Gravity.CENTER_VERTICAL))
        // Height is 1 pixel, not 1dp, so the line stays one pixel thick at every density.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
    }

    // 为沉浸式状态栏留出高度 | Leaves room for the status bar drawn over the content
    fun setFragmentStatusBar() {
        // Adds to the current top padding, so each call adds another status bar height.
        setPadding(paddingLeft, paddingTop + ScreenUtil.getStatusBarHeight(context), paddingRight, paddingBottom)
    }

    fun setTitleTextContent(title: String?): TitleBar = apply { tvTitle.text = title }

    fun showLeft(show: Boolean): TitleBar = apply { ivLeft.visibility = if (show) View.VISIBLE else View.GONE }

    fun showRight(show: Boolean): TitleBar = apply { tvRight.visibility = if (show) View.VISIBLE else View.GONE }

    fun setLeftIcon(resId: Int): TitleBar = apply { ivLeft.setImageResource(resId) }

    /**
     * Replaces the default onBackPressed click.
     */
    fun setLeftClickListener(listener: OnClickListener): TitleBar = apply { ivLeft.setOnClickListener(listener) }

    fun setRightTextContent(text: String?): TitleBar = apply { tvRight.text = text }

    fun setRightTextColor(color: ColorStateList?): TitleBar = apply { tvRight.setTextColor(color) }

    fun setRightClickListener(listener: OnClickListener): TitleBar = apply { tvRight.setOnClickListener(listener) }

    fun setRightButtonEnable(enable: Boolean): TitleBar = apply {
        tvRight.isEnabled = enable
        // A disabled view does not fire its click listener; half alpha shows that state.
        tvRight.alpha = if (enable) 1f else 0.5f
    }

    fun setDividerVisible(visible: Boolean): TitleBar = apply { divider.visibility = if (visible) View.VISIBLE else View.GONE }
}
