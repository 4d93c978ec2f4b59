// Stand-in for Android-PickerView (com.bigkoo:pickerview), which no registry serves.
// Written from this app's callers only.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Month picker dialog at the bottom of the screen: a bar with cancel and submit texts over a year
 * and a month chooser. It opens on the last submitted month, at first the current one. Submit
 * calls the {@link OnTimeSelectListener} with 00:00 local time on day 1 of the chosen month and
 * closes; cancel just closes.
 */
public class TimePickerView {

    /**
     * The library's default year range starts at 1900; this stub's wheel starts at 1990.
     */
    private static final int MIN_YEAR = 1990;
    private static final int MAX_YEAR = 2100;

    /** Which fields the picker offers; this stand-in knows only year and month. */
    public enum Type {
        YEAR_MONTH
    }

    /** Told the date chosen on submit; {@code v} is the submit view. */
    public interface OnTimeSelectListener {

        void onTimeSelect(Date date, View v);
    }

    /** Collects the options, then {@link #build()}s the picker. */
    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH;
        private String cancelText = "Cancel";
        private String submitText = "OK";

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            // The type is stored but never read, so the dialog always shows a year and a month
            // wheel; the library shows the wheels the type names.
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder options;
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private TimePickerView(Builder builder) {
        options = builder;
    }

    /** Opens the picker on the last submitted date. */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, selected.get(Calendar.YEAR))));
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = options.context;
        // This stub always uses a Dialog; by default the library adds its picker view over the
        // activity's decor view instead.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barButton(context, options.cancelText, Gravity.START | Gravity.CENTER_VERTICAL);
        final TextView submit = barButton(context, options.submitText, Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = picker(context, MIN_YEAR, MAX_YEAR);
        monthPicker = picker(context, 1, 12);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.clear();
                selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1, 0, 0, 0);
                d.dismiss();
                if (options.listener != null) {
                    options.listener.onTimeSelect(selected.getTime(), submit);
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private NumberPicker picker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private TextView barButton(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(gravity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF057DFF);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                options.context.getResources().getDisplayMetrics());
    }
}
