/*
 * Keeps a TextView label in step with a DatePicker: each change rewrites it as the year plus the
 * one-based month with 年 and 月 suffixes, ignoring the day.
 */
package com.fendavik.doctorclient.statistics;

import android.widget.DatePicker;
import android.widget.TextView;

/**
 * 改变年月
 *
 */
class YearMonthChangedListener implements DatePicker.OnDateChangedListener {
    final PhysicistTastActivity activity;
    private final TextView tvDate;

    YearMonthChangedListener(PhysicistTastActivity activity, TextView tvDate) {
        this.activity = activity;
        this.tvDate = tvDate;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        tvDate.setText(year + " 年 " + (monthOfYear + 1) + " 月");
    }
}
