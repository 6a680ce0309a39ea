// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): year, month and day NumberPickers
// (shown as setType asks) in a dialog; submitting calls back the chosen date. Time fields are not offered.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String title;
    private Calendar date = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.title = title;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Calendar calendar = (Calendar) date.clone();
        NumberPicker year = picker(1900, 2100, calendar.get(Calendar.YEAR), type[0]);
        NumberPicker month = picker(1, 12, calendar.get(Calendar.MONTH) + 1, type[1]);
        NumberPicker day = picker(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH), type[2]);
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> {
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthChanged);
        month.setOnValueChangedListener(monthChanged);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(year);
        row.addView(month);
        row.addView(day);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
                    // The library passes the clicked view as the second argument; this stub always
                    // passes null.
                    listener.onTimeSelect(calendar.getTime(), null);
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private NumberPicker picker(int min, int max, int value, boolean shown) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        return picker;
    }
}
