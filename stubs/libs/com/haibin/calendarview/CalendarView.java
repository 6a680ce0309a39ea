// Stand-in for CalendarView 3.x (com.haibin.calendarview.CalendarView): shows one month, starting at today's, in
// the MonthView class set by setMonthView; scrollToPre/scrollToNext change the month; scheme dates mark days.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    final Map<Integer, Calendar> schemes = new HashMap<>();
    int year;
    int month;
    OnCalendarInterceptListener interceptListener;
    private MonthView monthView;

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
    }

    static int key(int year, int month, int day) {
        return (year * 100 + month) * 100 + day;
    }

    public void setMonthView(Class<?> cls) {
        try {
            monthView = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        monthView.calendarView = this;
        removeAllViews();
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void scrollToPre() {
        scrollMonths(-1);
    }

    public void scrollToNext() {
        scrollMonths(1);
    }

    /**
     * Months move at once, with no limit: the library has no animation-free jump and stops at the
     * ends of its year range.
     */
    private void scrollMonths(int count) {
        int index = year * 12 + month - 1 + count;
        year = index / 12;
        month = index % 12 + 1;
        if (monthView != null) monthView.invalidate();
    }

    public void addSchemeDate(Calendar calendar) {
        schemes.put(key(calendar.getYear(), calendar.getMonth(), calendar.getDay()), calendar);
        if (monthView != null) monthView.invalidate();
    }
}
