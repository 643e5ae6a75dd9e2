/*
 * Renders a one-month calendar grid whose cells are PatientDateMode objects built by refresh and
 * drawn by the inner DateAdapter. refresh reads the month from defaultDate and creates one cell
 * per day. Each cell takes schedule fields from the first scheduleList entry whose date starts
 * with the same yyyyMMdd, and is marked as today or as lying outside minDate/maxDate. The list is
 * then padded with greyed days from the neighbouring months so it runs Sunday to Saturday. The
 * arrow and today buttons move defaultDate and call refresh, tapping a cell updates selectedDate
 * in place, and each path reports to whichever listeners are set.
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

public class PatientCalendarView extends LinearLayout {

	private TextView titleView;
	private ImageView nextImage;
	private ImageView lastImage;
	private ImageView todayImage;
	private GridView gridCalendar;
	private Context context;
	private DateAdapter adapter;
	/**
	 * Anchor of the shown month. refresh reads only its year and month, and the arrow buttons
	 * shift it in place by whole months.
	 */
	private Calendar defaultDate;
	/**
	 * Highlighted day, or null for none. Cell taps overwrite its year, month and day in place, so
	 * a Calendar passed to setSelectedDate is changed by later taps.
	 */
	private Calendar selectedDate;
	private Calendar minDate;
	private Calendar maxDate;
	private OnDateSelectedListener onDateSelectedListener;
	private OnMonthChangedListener onMonthChangedListener;
	private Calendar todayCalendar;
	private SimpleDateFormat monthFormate = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Produces the yyyyMMdd key that refresh compares with the first eight characters of each
	 * schedule entry's date string.
	 */
	private SimpleDateFormat dateFormate = new SimpleDateFormat("yyyyMMdd");

	public PatientCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PatientCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PatientCalendarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Creates the anchor on first access with the current time, so setDefaultDate works even
	 * before any refresh has run.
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

	private List<PatientDateMode> scheduleList;

	/**
	 * Returns the live list. Adding to it changes what the next refresh shows, but nothing redraws
	 * until refresh runs.
	 */
	public List<PatientDateMode> getScheduleList() {
		if (scheduleList == null) {
			scheduleList = new ArrayList<PatientDateMode>();
		}
		return scheduleList;
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Ignores null. Otherwise it moves the anchor to the given date's month and rebuilds the grid,
	 * leaving the selection as it was.
	 */
	public void setDate(Date date) {
		if (date == null) {
			return;
		}
		setDefaultDate(date);
		refresh();
	}

	public void setDefaultDate(Date date) {
		getDefaultDate().setTime(date);
	}

	/**
	 * Stores the given date plus one day, because cells are compared at 23:59 of their day. With a
	 * max of the 10th at 09:00 the bound becomes the 11th at 09:00: the 10th at 23:59 is before
	 * it, while the 11th at 23:59 is after it and is marked out of date. This does not refresh.
	 */
	public void setMaxDate(Date date) {
		if (maxDate == null) {
			maxDate = Calendar.getInstance();
		}
		maxDate.setTime(date);
		maxDate.add(Calendar.DAY_OF_YEAR, 1);
	}

	/**
	 * Stores the date as given. A cell at 23:59 of the min day compares later than any min time
	 * before 23:59, so the min day itself stays selectable. This does not refresh.
	 */
	public void setMinDate(Date date) {
		if (minDate == null) {
			minDate = Calendar.getInstance();
		}
		minDate.setTime(date);
	}

	public void setOnDateSelectedListener(
			OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	public void setOnMonthChangedListener(
			OnMonthChangedListener onMonthChangedListener) {
		this.onMonthChangedListener = onMonthChangedListener;
	}

	/**
	 * Stores the reference without refreshing. A null list makes refresh skip schedule matching.
	 */
	public void setScheduleList(List<PatientDateMode> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public void setSelectedDate(Calendar selectedDate) {
		this.selectedDate = selectedDate;
	}

	/**
	 * Inflates the layout, wires the buttons and the grid, adds the inflated view and runs a first
	 * refresh. That refresh guarantees defaultDate is non-null before any button handler reads it.
	 */
	public void initView() {
		this.setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(
				R.layout.patient_calendarview_mian, null);
		gridCalendar = (GridView) view.findViewById(R.id.gride_calendar);
		titleView = (TextView) view.findViewById(R.id.text_title);
		nextImage = (ImageView) view.findViewById(R.id.img_next);
		lastImage = (ImageView) view.findViewById(R.id.img_last);
		todayImage = (ImageView) view.findViewById(R.id.img_today);
		nextImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// defaultDate is non-null here because initView ends with refresh. Calendar.add
				// clamps the day, so Jan 31 plus one month becomes the last day of February.
				defaultDate.add(Calendar.MONTH, 1);
				refresh();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onMonthChanged(defaultDate);
				}
			}
		});
		lastImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				defaultDate.add(Calendar.MONTH, -1);
				refresh();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onMonthChanged(defaultDate);
				}
			}
		});
		todayImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces both calendars with fresh instances, so a Calendar handed in through
				// setSelectedDate is no longer referenced or changed.
				defaultDate = Calendar.getInstance();
				selectedDate = Calendar.getInstance();
				refresh();
				if (onDateSelectedListener != null) {
					// The listener gets a new cell holding only the date, without the schedule
					// fields a grid tap would carry.
					PatientDateMode dateMode = new PatientDateMode();
					dateMode.setYear(selectedDate.get(Calendar.YEAR));
					dateMode.setMonth(selectedDate.get(Calendar.MONTH));
					dateMode.setDayOfMonth(selectedDate
							.get(Calendar.DAY_OF_MONTH));
					onDateSelectedListener.onDateSelected(dateMode);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Padding cells from neighbouring months are always out of date, so only days of
				// the shown month inside the bounds get through.
				PatientDateMode dateMode = adapter.dateList.get(position);
				if (dateMode.isOutOfDate()) {
					return;
				}
				if (selectedDate == null) {
					selectedDate = Calendar.getInstance();
				}
				selectedDate.set(Calendar.YEAR, dateMode.getYear());
				selectedDate.set(Calendar.MONTH, dateMode.getMonth());
				selectedDate.set(Calendar.DAY_OF_MONTH,
						dateMode.getDayOfMonth());
				// Redraws the existing cells so the highlight moves; the list itself is not
				// rebuilt.
				adapter.notifyDataSetChanged();
				if (onDateSelectedListener != null) {
					onDateSelectedListener.onDateSelected(adapter.dateList
							.get(position));
				}
			}
		});
		addView(view);
		refresh();
	}

	/**
	 * Rebuilds the entire cell list from scratch and redraws. It is needed after any change of
	 * month, bounds or schedule.
	 */
	public void refresh() {
		// Created on the first refresh and moved to the current time on every refresh, so the
		// today marker follows the actual day.
		if (todayCalendar == null) {
			todayCalendar = Calendar.getInstance();
		}
		todayCalendar.setTimeInMillis(System.currentTimeMillis());

		if (defaultDate == null) {
			defaultDate = Calendar.getInstance();
		}
		titleView.setText(monthFormate.format(defaultDate.getTime()));
		// Clearing first keeps repeated refreshes from piling up cells.
		adapter.dateList.clear();
		// The next arrow hides while the shown month is the month of the stored upper bound, and
		// the previous arrow below does the same for minDate.
		if (maxDate != null && maxDate.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && maxDate.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
			nextImage.setVisibility(View.INVISIBLE);
		} else {
			nextImage.setVisibility(View.VISIBLE);
		}
		if (minDate != null && minDate.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
			lastImage.setVisibility(View.INVISIBLE);
		} else {
			lastImage.setVisibility(View.VISIBLE);
		}
		int maxDay = defaultDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		// One scratch Calendar is reused for every day. Fixing its time at 23:59 lets the min day
		// pass the lower check and, together with the extra day added in setMaxDate, lets the max
		// day pass the upper one.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		for (int i = 1; i <= maxDay; i++) {
			PatientDateMode dateMode = new PatientDateMode();
			dateMode.setDayOfMonth(i);
			dateMode.setMonth(defaultDate.get(Calendar.MONTH));
			dateMode.setYear(defaultDate.get(Calendar.YEAR));
			calendar.set(Calendar.YEAR, dateMode.getYear());
			calendar.set(Calendar.MONTH, dateMode.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, dateMode.getDayOfMonth());
			// Linear scan for each day: the first entry whose date starts with this day's yyyyMMdd
			// wins, and later duplicates are ignored. Entries whose getDate returns null are
			// skipped.
			if (scheduleList != null) {
				for (int j = 0; j < scheduleList.size(); j++) {
					PatientDateMode scheduleDate = scheduleList.get(j);
					if (scheduleDate.getDate() != null && scheduleDate.getDate().subSequence(0, 8).equals(dateFormate.format(calendar.getTime()))) {
						dateMode.setDatas(scheduleDate.getDatas());
						dateMode.setContentNo(scheduleDate.getContentNo());
						dateMode.setCourseNum(scheduleDate.getCourseNum());
						dateMode.setShowDot(scheduleDate.getShowDot());
						dateMode.setShowSameDay(scheduleDate.getShowSameDay());
						break;
					}
				}
			}
			if (todayCalendar.get(Calendar.YEAR) == dateMode.getYear()
					&& todayCalendar.get(Calendar.MONTH) == dateMode.getMonth()
					&& todayCalendar.get(Calendar.DAY_OF_MONTH) == dateMode
							.getDayOfMonth()) {
				dateMode.setToday(true);
			} else {
				dateMode.setToday(false);
			}
			// This only ever sets the flag. Each cell is new, so the default of false holds for
			// days inside the bounds.
			if (maxDate != null && calendar.compareTo(maxDate) > 0) {
				dateMode.setOutOfDate(true);
			} else if(minDate != null && calendar.compareTo(minDate) < 0) {
				dateMode.setOutOfDate(true);
			}
			adapter.dateList.add(dateMode);
		}
		// Prepends previous-month days until the first cell is a Sunday. If the 1st is a
		// Wednesday, Tuesday, Monday and Sunday are added, making three cells. Their year stays at
		// the default 0, so they never match today or selectedDate.
		Calendar head = (Calendar) defaultDate.clone();
		head.set(Calendar.DAY_OF_MONTH, 1);
		while (head.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			head.add(Calendar.DAY_OF_YEAR, -1);
			PatientDateMode dateMode = new PatientDateMode();
			dateMode.setDayOfMonth(head.get(Calendar.DAY_OF_MONTH));
			dateMode.setOutOfDate(true);
			dateMode.setMonth(head.get(Calendar.MONTH));
			adapter.dateList.add(0, dateMode);
		}
		// Appends next-month days until the last cell is a Saturday, so the list runs over whole
		// Sunday-to-Saturday weeks and its length is a multiple of seven.
		Calendar tail = (Calendar) defaultDate.clone();
		tail.set(Calendar.DAY_OF_MONTH, maxDay);
		while (tail.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			tail.add(Calendar.DAY_OF_YEAR, 1);
			PatientDateMode dateMode = new PatientDateMode();
			dateMode.setDayOfMonth(tail.get(Calendar.DAY_OF_MONTH));
			dateMode.setOutOfDate(true);
			dateMode.setMonth(tail.get(Calendar.MONTH));
			adapter.dateList.add(dateMode);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Ignores null. Otherwise it replaces the schedule and rebuilds, keeping the shown month.
	 */
	public void setDate(List<PatientDateMode> scheduleList) {
		if (scheduleList == null) {
			return;
		}
		setScheduleList(scheduleList);
		refresh();
	}

	/**
	 * Receives defaultDate itself rather than a copy, so changing it changes the month shown on
	 * the next refresh.
	 */
	public interface OnMonthChangedListener {
		public void onMonthChanged(Calendar calendar);
	}

	/**
	 * Receives either the tapped cell or a new date-only cell from the today button.
	 */
	public interface OnDateSelectedListener {
		public void onDateSelected(PatientDateMode item);
	}

	/**
	 * Non-static so that getView can read selectedDate, context and the resources of the enclosing
	 * view.
	 */
	public class DateAdapter extends BaseAdapter {

		/**
		 * Filled and cleared by refresh and read by position in the grid click handler, so list
		 * positions match grid positions.
		 */
		protected List<PatientDateMode> dateList = new ArrayList<PatientDateMode>();

		public List<PatientDateMode> getDateList() {
			return dateList;
		}

		@Override
		public int getCount() {

			return dateList == null ? 0 : dateList.size();
		}

		public void setDateList(List<PatientDateMode> dateList) {
			this.dateList = dateList;
		}

		@Override
		public Object getItem(int position) {

			return dateList == null ? null : dateList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PatientDateMode data = dateList.get(position);
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.patient_calendarview_item, null);
			}
			TextView textDay = (TextView) view.findViewById(R.id.text_day);
			TextView textBottomState = (TextView) view
					.findViewById(R.id.text_bottom_state);
			TextView textRightState = (TextView) view
					.findViewById(R.id.text_right_state);
			ImageView imgBottomDot = (ImageView) view
					.findViewById(R.id.img_bottom_dot);
			textDay.setText(data.getDayOfMonth() + "");
			// The text colour and visibility are reset on every bind because convertView may be a
			// recycled cell still showing another day's state.
			textBottomState.setTextColor(getResources().getColor(R.color.blue));
			textRightState.setVisibility(View.INVISIBLE);
			// These checks run in order and a later match overrides an earlier one: showSameDay
			// wins over a002, and a002 wins over a001.
			if (hasState(data, "a001")) {
				textRightState.setText("欠");
				textRightState.setBackgroundResource(R.drawable.dot_orange);
				textRightState.setVisibility(View.VISIBLE);
			}
			if (hasState(data, "a002")) {
				textRightState.setText("交");
				textRightState.setBackgroundResource(R.drawable.dot_green);
				textRightState.setVisibility(View.VISIBLE);
			}
			if (data.getShowSameDay() == 1) {
				textRightState.setText("同");
				textRightState.setBackgroundResource(R.drawable.dot_purple);
				textRightState.setVisibility(View.VISIBLE);
			}
			imgBottomDot.setVisibility(View.GONE);
			if (data.getShowDot() == 1) {
				imgBottomDot.setVisibility(View.VISIBLE);
			}
			
			textBottomState.setVisibility(View.GONE);
			// The bottom label is shown only for a listed code; a null or unknown code leaves it
			// hidden. The d006 to d010 codes prefix their label with getCourseNum(). Some codes
			// switch the text to red, and that colour is reset on the next bind.
			if (data.getContentNo() == null) {
				textBottomState.setText("");
			} else if (data.getContentNo().equals("c001")) {
				textBottomState.setText("登记");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c002")) {
				textBottomState.setText("诊断");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c003")) {
				textBottomState.setText("待定位");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c004")) {
				textBottomState.setText("定位");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c005")) {
				textBottomState.setText("勾靶");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c006")) {
				textBottomState.setText("待计划");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c007")) {
				textBottomState.setText("计划");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c008")) {
				textBottomState.setText("复位");
				textBottomState.setVisibility(View.VISIBLE);
			} else if (data.getContentNo().equals("c009")) {
				textBottomState.setText("治疗日程");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("c0010")) {
				textBottomState.setText("出院小结");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("c0011")) {
				textBottomState.setText("治疗开始");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("c0012")) {
				textBottomState.setText("治疗结束");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("c0013")) {
				textBottomState.setText("治疗终止");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("c0014")) {
				textBottomState.setText("治疗暂停");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("c0015")) {
				textBottomState.setText("治疗中止");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("c0016")) {
				textBottomState.setText("加急");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("d001")) {
				textBottomState.setText("化疗开始");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("d002")) {
				textBottomState.setText("化疗持续");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("d003")) {
				textBottomState.setText("化疗结束");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("d004")) {
				textBottomState.setText("化疗暂停");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("d005")) {
				textBottomState.setText("化疗终止");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("d006")) {
				textBottomState.setText(data.getCourseNum() + "程");
				textBottomState.append("开始");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("d007")) {
				textBottomState.setText(data.getCourseNum() + "程");
				textBottomState.append("结束");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("d008")) {
				textBottomState.setText(data.getCourseNum() + "程");
				textBottomState.append("暂停");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("d009")) {
				textBottomState.setText(data.getCourseNum() + "程");
				textBottomState.append("终止");
				textBottomState.setVisibility(View.VISIBLE);
				textBottomState.setTextColor(getResources().getColor(R.color.red));
			}else if (data.getContentNo().equals("d010")) {
				textBottomState.setText(data.getCourseNum() + "程");
				textBottomState.append("恢复");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("e001")) {
				textBottomState.setText("治疗开始");
				textBottomState.setVisibility(View.VISIBLE);
			}else if (data.getContentNo().equals("e002")) {
				textBottomState.setText("治疗结束");
				textBottomState.setVisibility(View.VISIBLE);
			}
			// Background priority is selected, then today, then out of date, then normal. Outside
			// the out-of-date case, a c0017 entry in datas picks the alternative drawable.
			if (selectedDate != null
					&& selectedDate.get(Calendar.YEAR) == data.getYear()
					&& selectedDate.get(Calendar.MONTH) == data.getMonth()
					&& selectedDate.get(Calendar.DAY_OF_MONTH) == data
							.getDayOfMonth()) {
				textDay.setTextColor(getResources().getColor(R.color.white));
				if (hasState(data, "c0017")) {
					textDay.setBackgroundResource(R.drawable.bg_round_blue_c);
				} else {
					textDay.setBackgroundResource(R.drawable.bg_round_blue);
				}
			} else if (data.isToday()) {
				textDay.setTextColor(getResources().getColor(R.color.white));
				if (hasState(data, "c0017")) {
					textDay.setBackgroundResource(R.drawable.bg_round_yellow_c);
				} else {
					textDay.setBackgroundResource(R.drawable.bg_round_yellow);
				}
			} else if (data.isOutOfDate()) {
				textDay.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				textDay.setBackgroundResource(0);
			} else {
				textDay.setTextColor(context.getResources().getColor(R.color.light_black));
				if (hasState(data, "c0017")) {
					textDay.setBackgroundResource(R.drawable.bg_round_black_c);
				} else {
					textDay.setBackgroundResource(0);
				}
			}
			return view;
		}
		
		/**
		 * Linear search through datas. A null array means no states, but each element is
		 * dereferenced, so the elements must be non-null.
		 */
		public boolean hasState(PatientDateMode data, String code) {
			if (data.getDatas() == null) {
				return false;
			}
			for(int i = 0; i < data.getDatas().length; i++) {
				if (data.getDatas()[i].equals(code)) {
					return true;
				}
			}
			return false;
		}
	}
}
