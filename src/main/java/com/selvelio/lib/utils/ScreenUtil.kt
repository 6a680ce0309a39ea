/*
 * Converts between dp and pixels and reads screen and status bar sizes from the context's
 * resources.
 */
package com.selvelio.lib.utils

import android.content.Context

object ScreenUtil {

    // dp 转 px | dp to px
    fun dip(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context): Int {
        // Looks the dimension up by name; when it is not found (id 0) the height is 0 and callers
        // add no padding.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
