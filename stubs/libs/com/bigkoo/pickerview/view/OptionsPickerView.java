// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): up to three linked platform
// NumberPickers in a dialog; submitting calls back the chosen index of each column.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText;
    private final String cancelText;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private Dialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void show() {
        NumberPicker picker1 = new NumberPicker(context);
        NumberPicker picker2 = new NumberPicker(context);
        NumberPicker picker3 = new NumberPicker(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(picker1);
        if (items2 != null) row.addView(picker2);
        if (items3 != null) row.addView(picker3);
        Runnable update3 = () -> {
            if (items3 != null) fill(picker3, items3.get(picker1.getValue()).get(picker2.getValue()));
        };
        Runnable update2 = () -> {
            if (items2 != null) fill(picker2, items2.get(picker1.getValue()));
            update3.run();
        };
        fill(picker1, items1);
        update2.run();
        picker1.setOnValueChangedListener((picker, oldVal, newVal) -> update2.run());
        picker2.setOnValueChangedListener((picker, oldVal, newVal) -> update3.run());
        dialog = new AlertDialog.Builder(context).setView(row)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (d, which) ->
                        listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), null))
                .show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private static <T> void fill(NumberPicker picker, List<T> items) {
        int size = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            T item = items == null || items.isEmpty() ? null : items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item == null ? "" : item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(size - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
    }
}
