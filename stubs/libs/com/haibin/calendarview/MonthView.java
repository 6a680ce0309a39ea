// Stand-in for CalendarView 3.x (com.haibin.calendarview.MonthView): draws the shown month's days in a 7-column
// grid through the onDraw* hooks a subclass overrides, and passes taps to the CalendarView's intercept listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    protected Paint mSchemeTextPaint = textPaint(0xFF111111);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    CalendarView calendarView;
    private Calendar selected;

    public MonthView(Context context) {
        super(context);
        mItemHeight = (int) (56 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(6 * mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        for (int cell = 0; cell < 42; cell++) {
            Calendar calendar = calendarAt(cell);
            // Cells before the month's first day or after its last day stay blank here. By
            // default, the library also draws the neighbouring months' days in those cells.
            if (calendar == null) continue;
            int x = cell % 7 * mItemWidth;
            int y = cell / 7 * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = selected != null && selected.getYear() == calendar.getYear()
                    && selected.getMonth() == calendar.getMonth() && selected.getDay() == calendar.getDay();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) onDrawScheme(canvas, calendar, x, y);
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int cell = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            Calendar calendar = calendarAt(cell);
            CalendarView.OnCalendarInterceptListener listener = calendarView.interceptListener;
            if (calendar != null) {
                if (listener != null && listener.onCalendarIntercept(calendar)) {
                    listener.onCalendarInterceptClick(calendar, true);
                } else {
                    selected = calendar;
                    invalidate();
                }
            }
        }
        return true;
    }

    /** The day shown in a grid cell (weeks start on Sunday), or null for cells outside the month. */
    private Calendar calendarAt(int cell) {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.clear();
        month.set(calendarView.year, calendarView.month - 1, 1);
        int day = cell - (month.get(java.util.Calendar.DAY_OF_WEEK) - 1) + 1;
        if (cell < 0 || day < 1 || day > month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) return null;
        Calendar scheme = calendarView.schemes.get(CalendarView.key(calendarView.year, calendarView.month, day));
        Calendar calendar = new Calendar();
        calendar.setYear(calendarView.year);
        calendar.setMonth(calendarView.month);
        calendar.setDay(day);
        calendar.setScheme(scheme != null ? scheme.getScheme() : null);
        java.util.Calendar today = java.util.Calendar.getInstance();
        calendar.setCurrentDay(today.get(java.util.Calendar.YEAR) == calendarView.year
                && today.get(java.util.Calendar.MONTH) + 1 == calendarView.month
                && today.get(java.util.Calendar.DAY_OF_MONTH) == day);
        return calendar;
    }
}
