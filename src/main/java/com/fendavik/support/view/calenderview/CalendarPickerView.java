package com.fendavik.support.view.calenderview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.Styleables.Styleable;
import com.fendavik.support.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month-grid date picker. init(minDate, maxDate) shows every month from minDate's month up to the
 * month holding the day before maxDate; the days from minDate (inclusive) to maxDate (exclusive)
 * can be picked, the others are drawn as unselectable and report to the invalid-date listener
 * when tapped. Each month is a grid of week rows (layouts month and week), preceded by a row of
 * day names unless displayHeader is false.
 */
public class CalendarPickerView extends LinearLayout {

    /**
     * How taps change the selection. SINGLE keeps one picked day: a new pick replaces it.
     */
    public enum SelectionMode {
        SINGLE
    }

    /**
     * Told when the user picks a selectable day, and when a picked day loses its selection.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /**
     * Told when the user taps a day that cannot be picked (outside the range or the shown month).
     */
    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /**
     * Returned by init so the mode and the first selected day can be set in one chain.
     */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /**
         * Marks date as picked without telling the listener. A day outside the range is ignored.
         */
        public FluentInitializer withSelectedDate(Date date) {
            CalendarCellView cell = findCell(date);
            if (cell != null && cell.selectable) {
                selectCell(cell);
            }
            return this;
        }
    }

    private final int dividerColor;
    private final int dayBackgroundResId;
    private final ColorStateList dayTextColor;
    private final boolean displayHeader;
    private final int headerTextColor;

    private final Calendar minCal = Calendar.getInstance();
    private final Calendar maxCal = Calendar.getInstance();
    private final Calendar today = Calendar.getInstance();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private CalendarCellView selectedCell;
    private OnDateSelectedListener dateListener;
    private OnInvalidDateSelectedListener invalidDateListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CalendarPickerView);
        if (!a.hasValue(Styleable.CalendarPickerView_android_background)) {
            setBackgroundColor(getResources().getColor(R.color.calendar_bg));
        }
        dividerColor = a.getColor(Styleable.CalendarPickerView_dividerColor,
                getResources().getColor(R.color.calendar_divider));
        dayBackgroundResId = a.getResourceId(Styleable.CalendarPickerView_dayBackground,
                R.drawable.calendar_bg_selector);
        ColorStateList textColor = a.getColorStateList(Styleable.CalendarPickerView_dayTextColor);
        dayTextColor = textColor != null ? textColor
                : getResources().getColorStateList(R.color.calendar_text_selector);
        displayHeader = a.getBoolean(Styleable.CalendarPickerView_displayHeader, true);
        headerTextColor = a.getColor(Styleable.CalendarPickerView_headerTextColor,
                getResources().getColor(R.color.calendar_text_active));
        a.recycle();
    }

    /**
     * Shows the months from minDate to maxDate (exclusive) with nothing picked.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        minCal.setTime(minDate);
        setMidnight(minCal);
        maxCal.setTime(maxDate);
        setMidnight(maxCal);
        today.setTimeInMillis(System.currentTimeMillis());
        setMidnight(today);
        selectedCell = null;
        selectionMode = SelectionMode.SINGLE;
        removeAllViews();

        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastDay = (Calendar) maxCal.clone();
        lastDay.add(Calendar.DAY_OF_MONTH, -1);
        while (month.get(Calendar.YEAR) < lastDay.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) <= lastDay.get(Calendar.MONTH))) {
            addView(buildMonth(month));
            month.add(Calendar.MONTH, 1);
        }
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidDateListener = listener;
    }

    /**
     * One month: a grid of whole weeks, days of the neighbouring months filling the first and last
     * week.
     */
    private View buildMonth(Calendar month) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View monthView = inflater.inflate(R.layout.month, this, false);
        ViewGroup grid = (ViewGroup) monthView.findViewById(R.id.calendar_grid);
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);

        if (displayHeader) {
            SimpleDateFormat dayName = new SimpleDateFormat(
                    getResources().getString(R.string.day_name_format));
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.week, grid, false);
            Calendar name = (Calendar) day.clone();
            for (int i = 0; i < 7; i++) {
                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextColor(headerTextColor);
                label.setText(dayName.format(name.getTime()));
                header.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                name.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(header);
        }

        int shownMonth = month.get(Calendar.MONTH);
        do {
            ViewGroup week = (ViewGroup) inflater.inflate(R.layout.week, grid, false);
            week.setBackgroundColor(dividerColor);
            for (int i = 0; i < 7; i++) {
                CalendarCellView cell = new CalendarCellView(getContext(), day.getTime());
                cell.currentMonth = day.get(Calendar.MONTH) == shownMonth;
                cell.selectable = cell.currentMonth && !day.before(minCal) && day.before(maxCal);
                cell.today = day.equals(today);
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 12, 0, 12);
                cell.setTextColor(dayTextColor);
                cell.setBackgroundResource(dayBackgroundResId);
                cell.setOnClickListener(new CellClickListener());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 1, 1, 0);
                week.addView(cell, params);
                cell.refreshDrawableState();
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(week);
        } while (day.get(Calendar.MONTH) == shownMonth);
        return monthView;
    }

    /**
     * The shown cell of the selectable month holding date, or null.
     */
    private CalendarCellView findCell(Date date) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        setMidnight(target);
        for (int m = 0; m < getChildCount(); m++) {
            ViewGroup grid = (ViewGroup) getChildAt(m).findViewById(R.id.calendar_grid);
            for (int w = 0; w < grid.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) grid.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    View child = week.getChildAt(d);
                    if (child instanceof CalendarCellView && ((CalendarCellView) child).currentMonth
                            && ((CalendarCellView) child).date.getTime() == target.getTimeInMillis()) {
                        return (CalendarCellView) child;
                    }
                }
            }
        }
        return null;
    }

    private void selectCell(CalendarCellView cell) {
        if (selectedCell != null) {
            selectedCell.setSelected(false);
        }
        selectedCell = cell;
        cell.setSelected(true);
    }

    private static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * A tap on a selectable day picks it (SINGLE mode: the earlier pick is unselected first); a tap
     * on any other day goes to the invalid-date listener.
     */
    private class CellClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            CalendarCellView cell = (CalendarCellView) v;
            if (!cell.selectable) {
                if (invalidDateListener != null) {
                    invalidDateListener.onInvalidDateSelected(cell.date);
                }
                return;
            }
            CalendarCellView previous = selectedCell;
            selectCell(cell);
            if (dateListener != null) {
                if (previous != null && previous != cell) {
                    dateListener.onDateUnselected(previous.date);
                }
                dateListener.onDateSelected(cell.date);
            }
        }
    }

    /**
     * One day of the grid. Its drawable state carries the calendar_cell states (selectable,
     * current month, today) beside the platform's selected state, for dayBackground and
     * dayTextColor selectors.
     */
    static class CalendarCellView extends TextView {
        final Date date;
        boolean selectable;
        boolean currentMonth;
        boolean today;

        CalendarCellView(Context context, Date date) {
            super(context);
            this.date = date;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 3);
            int count = 0;
            int[] extra = new int[3];
            if (selectable) {
                extra[count++] = Styleable.calendar_cell[Styleable.calendar_cell_state_selectable];
            }
            if (currentMonth) {
                extra[count++] = Styleable.calendar_cell[Styleable.calendar_cell_state_current_month];
            }
            if (today) {
                extra[count++] = Styleable.calendar_cell[Styleable.calendar_cell_state_today];
            }
            int[] set = new int[count];
            System.arraycopy(extra, 0, set, 0, count);
            return mergeDrawableStates(state, set);
        }
    }
}
