/*
 * Gives single-span cells of a GridLayoutManager horizontal insets, so the grid has an outer
 * margin on both edges and roughly equal gaps between columns. The insets are set as item offsets,
 * or as the view's own padding when padding is true. Each call recomputes the target item width
 * from the parent's measured width. Full-span items and other layout managers are left untouched.
 */
package com.selvelio.txg.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @param padding 值为true时为内容padding，为false时为间距
 */
class GridItemDecoration(
    private val outDecorationPadding: Int,
    private val inDecorationPadding: Int,
    private val padding : Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Rewritten on every call, so it only holds the width from the latest call.
     */
    private var realItemWidth: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        val manager = parent.layoutManager

        if(manager !is GridLayoutManager) return

        val spanSizeLookUp = manager.spanSizeLookup
        val position = manager.getPosition(view)

        // Only one-column cells are adjusted. In padding mode, setPadding also resets the view's
        // top and bottom padding to 0.
        if(spanSizeLookUp.getSpanSize(position) == 1){

            // Example: a width of 1080, outer 30, inner 20 and 3 spans give a width of 1020 and a
            // realItemWidth of 326 in a 360 share. The first column gets 30 left and 4 right. A
            // middle column gets 17 on each side, and the last column gets 4 left and 30 right.
            val spanCount = manager.spanCount
            //得到去除外部边距后的宽度
            val width = parent.measuredWidth - 2 * outDecorationPadding
            //得到去除内部间距后的item宽度
            realItemWidth = (width - (spanCount - 1) * inDecorationPadding) / spanCount
            //得到item所在位置
            val spanIndex = spanSizeLookUp.getSpanIndex(position, spanCount)

            //第一列
            if (spanIndex == 0) {
                //设置Left和Right的值，Bottom的值一切为0
                if(padding) view.setPadding(outDecorationPadding,0,parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding ,0)
                else outRect.set(outDecorationPadding,0,
                    parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding ,0)
            } else if (spanIndex == spanCount - 1) {
                // The last column mirrors the first: the outer padding goes on the right and the
                // leftover of its cell share on the left.
                if(padding) view.setPadding(parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding,0,
                    outDecorationPadding, 0)
                else outRect.set(parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding,0,
                    outDecorationPadding, 0)
            } else {
                // Middle columns split their leftover evenly. Integer division can make a
                // neighbouring gap differ slightly from inDecorationPadding, as in 4 plus 17
                // giving 21.
                if(padding) view.setPadding((parent.measuredWidth / spanCount - realItemWidth) / 2,0,
                    (parent.measuredWidth / spanCount - realItemWidth) / 2,0)
                else outRect.set((parent.measuredWidth / spanCount - realItemWidth) / 2,0,
                    (parent.measuredWidth / spanCount - realItemWidth) / 2,0)
            }
        }
    }

}
