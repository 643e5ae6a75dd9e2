/*
 * Shows a one-month calendar as a vertical layout with a title, previous, next and today buttons,
 * and a grid of day cells. updateCalendar rebuilds dateList for the month held in defaultDate.
 * Each day becomes a DateMode flagged as today, as outside the minDate/maxDate range, or as
 * carrying a schedule mark, and the list is then padded with neighbouring-month days to whole
 * Sunday-to-Saturday weeks. DateAdapter draws that list. Button and cell clicks change defaultDate
 * or selectedDate, redraw, and then notify the listeners.
 */
package com.fendavik.doctorclient.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

    private Context context;

    /**
     * Grid contents in display order, cleared and refilled in place by updateCalendar; the adapter
     * and the item click handler both index it by grid position.
     */
    private List<DateMode> dateList;
    /**
     * Month on display; only its year and month feed the grid. The buttons change it in place and
     * pass this same instance to onMonthChanged, so a listener that keeps it sees later changes.
     */
    private Calendar defaultDate;
    private Calendar today;
    /**
     * Highlighted day; cell clicks change its fields in place, while the today button replaces the
     * instance.
     */
    private Calendar selectedDate;
    private DateAdapter adapter;

    private GridView gridCalendar;
    private TextView titleText;
    private ImageView nextButton;
    private ImageView lastButton;
    private ImageView todayButton;

    /**
     * Days that get a dot, matched on year, month and day only; the time of day is ignored.
     */
    private List<Calendar> scheduleList;

    /**
     * Title pattern: four-digit year and two-digit month, each followed by a literal character.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

    /**
     * Inclusive lower bound, compared at full time precision against each cell's late-evening
     * time.
     */
    private Calendar minDate;
    /**
     * Stored one day after the date passed to setMaxDate.
     */
    private Calendar maxDate;

    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public List<DateMode> getDateList() {
        return dateList;
    }

    /**
     * Created lazily as the current time, so setDefaultDate works even before updateCalendar has
     * run.
     */
    public Calendar getDefaultDate() {
        if (defaultDate == null) {
            defaultDate = Calendar.getInstance();
        }
        return defaultDate;
    }

    public OnDateSelectedListener getOnDateSelectedListener() {
        return onDateSelectedListener;
    }

    public OnMonthChangedListener getOnMonthChangedListener() {
        return onMonthChangedListener;
    }

    /**
     * Returns the field itself, so days added to it are marked on the next updateCalendar.
     */
    public List<Calendar> getScheduleList() {
        if (scheduleList == null) {
            scheduleList = new ArrayList<>();
        }
        return scheduleList;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    /**
     * Null is ignored. Otherwise this moves the displayed month and rebuilds; the selected day is
     * left unchanged.
     */
    public void setDate(Date date) {
        if (date == null) {
            return;
        }
        setDefaultDate(date);
        updateCalendar();
    }

    /**
     * Replaces the schedule marks and rebuilds; a null list is ignored and the existing marks
     * stay.
     */
    public void setDate(List<Calendar> list) {
        if (list == null) {
            return;
        }
        setScheduleList(list);
        updateCalendar();
    }

    /**
     * The adapter reads this field directly, and the next updateCalendar clears and refills
     * whatever list is stored here.
     */
    public void setDateList(List<DateMode> dateList) {
        this.dateList = dateList;
    }

    public void setDefaultDate(Date date) {
        getDefaultDate().setTime(date);
    }

    /**
     * Adding a day keeps the given day selectable, because cells are compared at 23:59. The given
     * day at 23:59 is still before the next day at the given time, while the day after that, at
     * 23:59, usually falls past the bound. Nothing is redrawn until updateCalendar runs.
     */
    public void setMaxDate(Date date) {
        if (maxDate == null) {
            maxDate = Calendar.getInstance();
        }
        maxDate.setTime(date);
        maxDate.add(Calendar.DAY_OF_YEAR, 1);
    }

    /**
     * A day is out of range only if its 23:59 time is before this instant, so the given day itself
     * stays selectable. Like setMaxDate, this does not redraw.
     */
    public void setMinDate(Date date) {
        if (minDate == null) {
            minDate = Calendar.getInstance();
        }
        minDate.setTime(date);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
    }

    public void setScheduleList(List<Calendar> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * INVISIBLE keeps the button's space in the header, so the title does not shift.
     */
    public void hideTodayButton() {
        todayButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The updateCalendar call at the end creates defaultDate, selectedDate, minDate and maxDate.
     * The click handlers below use defaultDate and selectedDate without null checks, so that call
     * must stay.
     */
    public void initView() {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.calendarview_mian, null);
        gridCalendar = (GridView) view.findViewById(R.id.gride_calendar);
        titleText = (TextView) view.findViewById(R.id.text_title);
        nextButton = (ImageView) view.findViewById(R.id.img_next);
        lastButton = (ImageView) view.findViewById(R.id.img_last);
        todayButton = (ImageView) view.findViewById(R.id.img_today);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year as needed, so December plus one month becomes
                // January of the next year. Once the last allowed month is shown, updateCalendar
                // hides this button.
                defaultDate.add(Calendar.MONTH, 1);
                updateCalendar();
                if (onMonthChangedListener != null) {
                    onMonthChangedListener.onMonthChanged(defaultDate);
                }
            }
        });
        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDate.add(Calendar.MONTH, -1);
                updateCalendar();
                if (onMonthChangedListener != null) {
                    onMonthChangedListener.onMonthChanged(defaultDate);
                }
            }
        });
        todayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields get fresh instances set to now. The DateMode reported to the
                // listener carries only year, month and day, with no range flags.
                defaultDate = Calendar.getInstance();
                selectedDate = Calendar.getInstance();
                updateCalendar();
                if (onDateSelectedListener != null) {
                    DateMode selected = new DateMode();
                    selected.setYear(selectedDate.get(Calendar.YEAR));
                    selected.setMonth(selectedDate.get(Calendar.MONTH));
                    selected.setDayOfMonth(selectedDate.get(Calendar.DAY_OF_MONTH));
                    onDateSelectedListener.onDateSelected(selected);
                }
                if (onMonthChangedListener != null) {
                    onMonthChangedListener.onMonthChanged(defaultDate);
                }
            }
        });
        adapter = new DateAdapter();
        gridCalendar.setAdapter(adapter);
        gridCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions include the padding cells; those cells, like days outside the min/max
                // range, are flagged out-of-date and the click is ignored.
                DateMode date = dateList.get(position);
                if (date.isOutOfDate()) {
                    return;
                }
                // Calendar defers recomputing until a field is read, so setting year, month and
                // day in a row lands on that exact day even when the old day number does not exist
                // in the new month.
                selectedDate.set(Calendar.YEAR, date.getYear());
                selectedDate.set(Calendar.MONTH, date.getMonth());
                selectedDate.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                // A redraw is enough here, because getView compares each cell against selectedDate
                // and dateList itself does not depend on the selection.
                adapter.notifyDataSetChanged();
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(dateList.get(position));
                }
            }
        });
        addView(view);
        updateCalendar();
    }

    /**
     * The defaults are minDate set to now and maxDate set to one day after now. So, unless the
     * setters have been called, only today passes both range checks, and both arrows are hidden
     * while the current month is shown.
     */
    public void updateCalendar() {
        if (dateList == null) {
            dateList = new ArrayList<>();
        }
        // today is created once and moved to the current time on every update, so a view kept
        // open past midnight marks the new day.
        if (today == null) {
            today = Calendar.getInstance();
        }
        // today is created once and moved to the current time on every update, so a view kept open
        // past midnight marks the new day.
        today.setTimeInMillis(System.currentTimeMillis());
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        if (defaultDate == null) {
            defaultDate = Calendar.getInstance();
        }
        if (maxDate == null) {
            setMaxDate(new Date());
        }
        if (minDate == null) {
            minDate = Calendar.getInstance();
        }
        titleText.setText(dateFormat.format(defaultDate.getTime()));
        dateList.clear();
        // Compares with the day given to setMaxDate, one day before the stored maxDate.
        Calendar lastMaxDay = null;
        if (maxDate != null) {
            lastMaxDay = (Calendar) maxDate.clone();
            lastMaxDay.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Hides next when the displayed month holds the last allowed day, which stops paging past
        // maxDate.
        if (lastMaxDay != null && lastMaxDay.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && lastMaxDay.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        // Hides previous when the displayed month is minDate's month.
        if (minDate != null && minDate.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
            lastButton.setVisibility(View.INVISIBLE);
        } else {
            lastButton.setVisibility(View.VISIBLE);
        }
        Calendar start = (Calendar) defaultDate.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = defaultDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A single Calendar is reused for every cell. Only its hour and minute are fixed at 23:59,
        // while seconds and milliseconds stay as of now, so each day is judged by its late-evening
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        for (int day = 1; day <= daysInMonth; ++day) {
            DateMode date = new DateMode();
            date.setDayOfMonth(day);
            date.setMonth(defaultDate.get(Calendar.MONTH));
            date.setYear(defaultDate.get(Calendar.YEAR));
            if (today.get(Calendar.YEAR) == date.getYear() && today.get(Calendar.MONTH) == date.getMonth() && today.get(Calendar.DAY_OF_MONTH) == date.getDayOfMonth()) {
                date.setToday(true);
            } else {
                date.setToday(false);
            }
            // Year, month and day are all reset for each cell before compareTo reads them.
            calendar.set(Calendar.YEAR, date.getYear());
            calendar.set(Calendar.MONTH, date.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
            if (maxDate != null && calendar.compareTo(maxDate) > 0) {
                date.setOutOfDate(true);
            } else {
                if (minDate != null && calendar.compareTo(minDate) < 0) {
                    date.setOutOfDate(true);
                }
            }
            // The first match sets the mark and stops the scan, so duplicate entries change
            // nothing.
            if (scheduleList != null) {
                for (int i = 0; i < scheduleList.size(); ++i) {
                    Calendar cal = scheduleList.get(i);
                    if (cal.get(Calendar.YEAR) == date.getYear() && cal.get(Calendar.MONTH) == date.getMonth() && cal.get(Calendar.DAY_OF_MONTH) == date.getDayOfMonth()) {
                        date.setOnSchedule(true);
                        break;
                    }
                }
            }
            dateList.add(date);
        }
        // pad the first week back to Sunday with days of the previous month
        while (start.get(Calendar.DAY_OF_WEEK) != 1) {
            start.add(Calendar.DAY_OF_YEAR, -1);
            DateMode date = new DateMode();
            date.setDayOfMonth(start.get(Calendar.DAY_OF_MONTH));
            date.setOutOfDate(true);
            date.setMonth(start.get(Calendar.MONTH));
            dateList.add(0, date);
        }
        // pad the last week up to Saturday with days of the next month
        Calendar end = (Calendar) defaultDate.clone();
        end.set(Calendar.DAY_OF_MONTH, daysInMonth);
        // Saturday is 7, so the list ends on a Saturday and its length is a multiple of seven.
        while (end.get(Calendar.DAY_OF_WEEK) != 7) {
            end.add(Calendar.DAY_OF_YEAR, 1);
            DateMode date = new DateMode();
            date.setDayOfMonth(end.get(Calendar.DAY_OF_MONTH));
            date.setOutOfDate(true);
            date.setMonth(end.get(Calendar.MONTH));
            dateList.add(date);
        }
        // Makes the grid re-read dateList after it has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    public interface OnDateSelectedListener {
        public void onDateSelected(DateMode date);
    }

    /**
     * Receives the live defaultDate instance rather than a copy.
     */
    public interface OnMonthChangedListener {
        public void onMonthChanged(Calendar cal);
    }

    /**
     * Inner class, so it reads the outer dateList, selectedDate and context on every call.
     */
    public class DateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (dateList == null) ? 0 : dateList.size();
        }

        @Override
        public Object getItem(int position) {
            return (dateList == null) ? null : dateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateMode date = dateList.get(position);
            // Views are recycled, which is why every branch below sets the dot visibility, text
            // colour and background explicitly; otherwise a reused cell would keep an old
            // highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.calendarview_item, null);
            }
            TextView dayText = (TextView) convertView.findViewById(R.id.text_day);
            ImageView dotImage = (ImageView) convertView.findViewById(R.id.img_bottom_dot);
            dayText.setText(date.getDayOfMonth() + "");
            if (date.isOnSchedule()) {
                dotImage.setVisibility(View.VISIBLE);
            } else {
                dotImage.setVisibility(View.INVISIBLE);
            }
            // Priority order is selected, then today, then out-of-date. A selected day that is
            // also today therefore shows the blue highlight rather than the yellow one.
            if (selectedDate != null && selectedDate.get(Calendar.YEAR) == date.getYear() && selectedDate.get(Calendar.MONTH) == date.getMonth() && selectedDate.get(Calendar.DAY_OF_MONTH) == date.getDayOfMonth()) {
                dayText.setTextColor(getResources().getColor(R.color.white));
                dayText.setBackgroundResource(R.drawable.bg_round_blue);
            } else {
                if (date.isToday()) {
                    dayText.setTextColor(getResources().getColor(R.color.white));
                    dayText.setBackgroundResource(R.drawable.bg_round_yellow);
                } else {
                    if (date.isOutOfDate()) {
                        dayText.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    } else {
                        dayText.setTextColor(context.getResources().getColor(R.color.light_black));
                    }
                    // Resource 0 clears any highlight left over from a recycled view.
                    dayText.setBackgroundResource(0);
                }
            }
            return convertView;
        }
    }

}
