/*
 * Draws day cells for the haibin CalendarView month page. Today's number sits on a filled circle
 * in the gradient colour, and days with a scheme get a small dot below the number. The selected
 * state adds no highlight. Paints, padding and dot radius are built once in init from colour
 * resources and dp sizes, then reused on every draw.
 */
package com.selvelio.txg.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import kotlin.math.min

class CustomMonthView(context: Context) : MonthView(context) {

    private val curDayBackgroundPaint : Paint
    private val mSchemeBasicPaint: Paint
    private val mPadding: Int
    private val radius : Int

    init {
        val circlePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context,R.color.colorGradientMain)
        }
        curDayBackgroundPaint = circlePaint
        mSchemeBasicPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context,R.color.colorMain)
        }
        // A 4 dp inset that shrinks today's circle and places the scheme dot below the text
        // baseline; radius is the dot size.
        mPadding = ScreenUtil.dip(context, 4)
        radius = ScreenUtil.dip(context,3)
    }

    override fun onDrawText(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val cx = x + mItemWidth / 2
        val cy = y
        if (calendar?.isCurrentDay == true){
            // The circle is centred in the cell using its shorter side, so it stays round in
            // non-square cells. For example, a 100 by 80 cell gives a centre at y plus 40 and a
            // radius of 40 minus the padding.
            canvas?.drawCircle(cx.toFloat(),(min(mItemHeight,mItemWidth)/2+y).toFloat(),(min(mItemHeight,mItemWidth)/2-mPadding).toFloat(),curDayBackgroundPaint)
        }
        // The paint is chosen in priority order: today, then scheme, then the plain current-month
        // paint. So today's colour wins even on a day that has a scheme.
        canvas?.drawText(calendar?.day.toString(), cx.toFloat(), (cy + mTextBaseLine).toFloat(),
            when{
                calendar?.isCurrentDay == true -> mCurDayTextPaint
                calendar?.hasScheme() == true -> mSchemeTextPaint
                else -> mCurMonthTextPaint
            })
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
        // The dot is centred across the cell, two paddings below the text baseline; canvas is
        // forced non-null here.
        canvas!!.drawCircle((x+mItemWidth/2).toFloat(),(mTextBaseLine+y+mPadding*2).toFloat(),radius.toFloat(),mSchemeBasicPaint)
    }

    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // Draws no selection highlight, and onDrawText ignores isSelected, so a selected day looks
        // like any other.
        return true
    }

}
