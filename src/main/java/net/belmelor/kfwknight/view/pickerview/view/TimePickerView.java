/*
 * Builder collects the options, and TimePickerView builds an AlertDialog with three NumberPicker
 * wheels (year, month, day) lazily in ensureDialog, which both setDates and show call first. When
 * extra text is set, the wheel named by extraWheel gets one more value just below its real range,
 * labelled with that text; offset converts between a wheel's value and the real number. Every
 * wheel change runs updateRanges, which narrows the month and day wheels to the range and the
 * month's length. On confirm, selectedDate joins the wheel values into yyyy-MM-dd, with the extra
 * text in place of the part whose wheel shows it.
 */
package net.belmelor.kfwknight.view.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog: year, month and day wheels (the ones setType turns on) within a range. The
 * wheel named by setExtraText starts with that text as an extra choice; picking it puts the text
 * in place of that part of the date. The chosen date reaches the listener as yyyy-MM-dd.
 */
public class TimePickerView {

    /**
     * date is year, month and day joined by '-', any of them possibly the extra text; v is the row
     * of wheels.
     */
    public interface OnTimeSelectListener2 {
        void onTimeSelect(String date, View v);
    }

    private final Builder builder;
    /**
     * Index 0 is year, 1 is month, 2 is day.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * Built by the first setDates or show, then reused.
     */
    private AlertDialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** Selects the given date (within the range). */
    public void setDates(Calendar date) {
        ensureDialog();
        // The copy is what gets clamped into the range, so the caller's calendar is not replaced
        // or changed.
        Calendar d = (Calendar) date.clone();
        if (builder.startDate != null && d.before(builder.startDate)) d = (Calendar) builder.startDate.clone();
        if (builder.endDate != null && d.after(builder.endDate)) d = (Calendar) builder.endDate.clone();
        // Year first, then updateRanges so the month wheel has that year's bounds before its value
        // is set; the same happens before the day. NumberPicker keeps a value within its current
        // min and max, so the other order could clamp to stale bounds.
        wheels[0].setValue(d.get(Calendar.YEAR));
        updateRanges();
        // Calendar months count from 0, so March (2) becomes 3, or 4 on a month wheel that carries
        // the extra text.
        wheels[1].setValue(d.get(Calendar.MONTH) + 1 + offset(1));
        updateRanges();
        wheels[2].setValue(d.get(Calendar.DAY_OF_MONTH) + offset(2));
    }

    public void show() {
        ensureDialog();
        dialog.show();
    }

    private int offset(int wheel) {
        // 1 only for the wheel (index from 0) that extraWheel (counted from 1) names, and only
        // when extra text is set; setExtraText("x", 2) gives offset(1) == 1.
        return builder.extraText != null && builder.extraWheel == wheel + 1 ? 1 : 0;
    }

    private void ensureDialog() {
        if (dialog != null) return;
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            final NumberPicker wheel = new NumberPicker(context);
            // Blocking descendant focus keeps the wheel's inner text from being edited; with
            // wrapping off the wheel stops at its ends.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // A null type shows all three wheels; only its first three entries are read.
            wheel.setVisibility(builder.type == null || builder.type[i] ? View.VISIBLE : View.GONE);
            // Any wheel change narrows the month and day wheels again to fit the chosen year and
            // month.
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges());
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Without setRangDate both ends are the current date.
        Calendar start = builder.startDate != null ? builder.startDate : Calendar.getInstance();
        Calendar end = builder.endDate != null ? builder.endDate : Calendar.getInstance();
        // The year wheel is not shifted: the extra text takes the year just below the start year.
        int minYear = start.get(Calendar.YEAR) - offset(0);
        wheels[0].setMinValue(minYear);
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        // The displayed array must hold exactly one label per value from min to max.
        wheels[0].setDisplayedValues(labels(0, minYear, end.get(Calendar.YEAR)));
        updateRanges();
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (builder.listener != null) builder.listener.onTimeSelect(selectedDate(), row);
                })
                .create();
        dialog.setCanceledOnTouchOutside(builder.outsideCancelable);
        // The dialog's buttons exist only once it is shown, so colours are set in the show
        // listener; 0 leaves the default.
        dialog.setOnShowListener(d -> {
            if (builder.cancelColor != 0) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
            if (builder.submitColor != 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        });
    }

    /** Month and day wheels follow the chosen year and month and stop at the range's ends. */
    private void updateRanges() {
        Calendar start = builder.startDate != null ? builder.startDate : Calendar.getInstance();
        Calendar end = builder.endDate != null ? builder.endDate : Calendar.getInstance();
        int year = wheels[0].getValue();
        // For a range 2023-05-10 to 2024-02-20: year 2023 allows months 5 to 12, year 2024 months
        // 1 to 2.
        int firstMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int lastMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        int month = setRange(wheels[1], 1, firstMonth, lastMonth);
        // setRange returns 0 when the extra text is chosen; the day range is then worked out from
        // the first month.
        if (month <= 0) month = firstMonth;
        Calendar c = Calendar.getInstance();
        // Clearing and setting day 1 lets getActualMaximum give that month's length, e.g. 29 for
        // February 2024.
        c.clear();
        c.set(year, month - 1, 1);
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1;
        // Continuing the example: May 2023 allows days 10 to 31, February 2024 days 1 to 20.
        int firstDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(wheels[2], 2, firstDay, lastDay);
    }

    /** Sets the wheel to first..last (with the extra text in front where it belongs); returns the value picked, 0 for the extra. */
    private int setRange(NumberPicker wheel, int index, int first, int last) {
        int extra = offset(index);
        // The real value before the change, so the choice can be kept and clamped into the new
        // range.
        int current = wheel.getValue() - extra;
        int min = extra == 1 ? first - 1 : first;
        int max = last;
        // Displayed values are cleared before the bounds change so the old label array never has
        // to match the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min + extra);
        wheel.setMaxValue(max + extra);
        wheel.setDisplayedValues(labels(index, min, max));
        // Clamps the old choice: day 31 becomes 30 when the new month has 30 days.
        int value = Math.max(min, Math.min(max, current));
        wheel.setValue(value + extra);
        return extra == 1 && value == min ? 0 : value;
    }

    private String[] labels(int index, int min, int max) {
        // One label per value; with extra text the first one is that text. Years show plainly,
        // months and days with two digits, each followed by the wheel's label, e.g. 3 with label
        // "M" gives "03M".
        String[] values = new String[max - min + 1];
        String label = builder.labels != null && builder.labels[index] != null ? builder.labels[index] : "";
        for (int v = min; v <= max; v++) {
            boolean isExtra = offset(index) == 1 && v == min;
            values[v - min] = isExtra ? builder.extraText : (index == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v)) + label;
        }
        return values;
    }

    private String selectedDate() {
        // On the year wheel the extra text sits at the lowest value.
        boolean yearExtra = offset(0) == 1 && wheels[0].getValue() == wheels[0].getMinValue();
        StringBuilder sb = new StringBuilder().append(yearExtra ? builder.extraText : String.valueOf(wheels[0].getValue()));
        for (int i = 1; i < wheels.length; i++) {
            int v = wheels[i].getValue() - offset(i);
            // On the month and day wheels the extra text is the real value one below the wheel's
            // first real value.
            boolean isExtra = offset(i) == 1 && v == wheels[i].getMinValue() - 1;
            // Month and day always take two digits, giving e.g. 2024-03-07.
            sb.append('-').append(isExtra ? builder.extraText : String.format(Locale.US, "%02d", v));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener2 listener;
        /**
         * Null shows all three wheels.
         */
        private boolean[] type;
        private boolean outsideCancelable = true;
        /**
         * 0 keeps the platform's button colour; submitColor works the same way.
         */
        private int cancelColor;
        private int submitColor;
        private String extraText;
        /**
         * 1 for year, 2 for month, 3 for day; any other number matches no wheel, so no extra
         * choice appears.
         */
        private int extraWheel;
        private String[] labels;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener2 listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second to show. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outsideCancelable = cancelable;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        /** Labels are shown after each value. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** An extra first choice on wheel 1 (year), 2 (month) or 3 (day). */
        public Builder setExtraText(String text, int wheel) {
            this.extraText = text;
            this.extraWheel = wheel;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            // Only the year, month and day labels are kept; the others have no effect.
            this.labels = new String[]{year, month, day};
            return this;
        }

        /**
         * Either end may be null; the calendars are stored as given, and the picker reads them
         * each time it builds or narrows a wheel.
         */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.startDate = start;
            this.endDate = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
