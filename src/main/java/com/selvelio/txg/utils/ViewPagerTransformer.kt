/*
 * Scales ViewPager pages by their distance from the centre. Left pages pivot on their right edge
 * and right pages on their left edge, so each page shrinks toward the current one, down to
 * SCALE_MAX at a full page away.
 */
package com.selvelio.txg.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * api ： 两个viewPager之间的页面缩放
 */
class ViewPagerTransformer : ViewPager.PageTransformer {
    private val SCALE_MAX = .8
    override fun transformPage(page: View, position: Float) {
        val pager = page.parent
        if (pager !is ViewPager) {
            return
        }
        val pagerWidth =
            (pager.measuredWidth - pager.paddingLeft - pager.paddingRight).toFloat()
        val currentPosition = (position * pagerWidth + pager.scrollX
                - pager.paddingLeft - pager.scrollX) / pagerWidth
        // scrollX cancels out, so currentPosition equals position minus paddingLeft divided by the
        // width; e.g. 0.5 gives 1 - 0.2 × 0.5 = 0.9.
        val scale = (SCALE_MAX - 1) * Math.abs(currentPosition) + 1
        //left page
        if (currentPosition < 0) {
            page.pivotX = page.width.toFloat()
            page.pivotY = (page.height / 2).toFloat()
        } else {  //right page
            page.pivotX = 0f
            page.pivotY = (page.height / 2).toFloat()
        }
        page.scaleX = scale.toFloat()
        page.scaleY = scale.toFloat()
    }

}
