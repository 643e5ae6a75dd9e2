/*
 * List adapter for study plans. Each row can reveal a right-hand view by swiping, and its plan
 * name and date can be edited. getView builds each row from plans, shows a year heading where the
 * year changes, and greys and locks plans dated a day or more in the past. It also attaches
 * listeners that write edits back into plans. Outside add mode (isShowChange false), edited plans
 * are collected in updatePlansList. alertDateSelection builds the date dialog; its paging, pick,
 * confirm and cancel listeners share its calendars and the adapter's dateDialog, calendar and
 * selectPosition fields.
 */
package com.fendavik.doctorclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Plan;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.doctorclient.view.MyEditText;
import com.fendavik.doctorclient.view.SwipeListView;
import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	Context mContext = null;
	/**
	 * Read and written by both the adapter and its listeners. Year headings compare each row only
	 * with the row before it, so a year shows once only when plans of that year are adjacent.
	 */
	public List<Plan> plans;
	/**
	 * When false, rows hide the drag image and disable the name and date fields.
	 */
	private boolean editEnable;
	/**
	 * Width in pixels given to each row's right-hand view.
	 */
	private int mRightWidth = 0;
	/**
	 * True in add mode, where edits still change plans but are not recorded in updatePlansList.
	 */
	public boolean isShowChange;
	private boolean isDeChange;// 为true时每行都隐藏右侧视图
	/**
	 * Row index whose name field last changed; getView requests focus for that row. It starts at
	 * 0, so row 0 asks for focus until an edit changes it.
	 */
	public int onTextChangPosition;
	/**
	 * 右侧按钮的点击回调
	 */
	public interface OnRowClickListener {
		void onRowClick(View v, int position);
	}

	/**
	 * May be null; PositionClickListener checks before calling it.
	 */
	OnRowClickListener mListener = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param mplans
	 *            适配器的数据
	 * @param rightWidth
	 *            右侧按钮的宽度
	 * @param listener
	 *            右侧按钮的回调接口
	 */
	public SwipeAdapter(Context context, List<Plan> mplans, int rightWidth,
			OnRowClickListener listener) {
		mContext = context;
		mRightWidth = rightWidth;
		mListener = listener;
		plans = mplans;
	}

	/**
	 * Only this constructor sets swipeListView, which the show and hide listeners and the
	 * isDeChange branch of getView use.
	 */
	public SwipeAdapter(Context context, List<Plan> mplans, int rightWidth,
			OnRowClickListener listener, SwipeListView mSwipeListView) {
		mContext = context;
		mRightWidth = rightWidth;
		mListener = listener;
		plans = mplans;
		swipeListView = mSwipeListView;
	}

	SwipeListView swipeListView;

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Switches edit mode and redraws every row so the change shows at once.
	 */
	public void showOrHide(boolean bolEdit) {
		editEnable = bolEdit;
		notifyDataSetChanged();
	}

	/**
	 * Only records the mode. Nothing is redrawn, and the flag is read each time a name or date
	 * edit happens.
	 */
	public void addOrUpdate(boolean isAdd) {
		isShowChange = isAdd;
	}

	/**
	 * Takes effect on the next getView; while true, each row built has its right-hand view hidden.
	 */
	public void deleteChange(boolean isDelete) {
		isDeChange = isDelete;
	}

	/**
	 * convertView is ignored, so every call inflates a new row with fresh views and fresh
	 * listeners, including a new TextWatcher on a new name field.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_doctor_plan_item, parent, false);
		viewHolder.yearText = (TextView) view
				.findViewById(R.id.showDoctorPlanYear);
		viewHolder.leftView = view.findViewById(R.id.item_left);
		viewHolder.rightView = view.findViewById(R.id.item_right);
		viewHolder.leftText = (TextView) view.findViewById(R.id.item_left_txt);
		viewHolder.nameEdit = (MyEditText) view
				.findViewById(R.id.showDoctorPlanName);
		viewHolder.saleImg = (ImageView) view.findViewById(R.id.showDocPlanSale);
		viewHolder.lineView = view.findViewById(R.id.showDocPlanLine);
		viewHolder.itemLayout = (LinearLayout) view
				.findViewById(R.id.showallDoctorPlanLin);
		viewHolder.rightText = (TextView) view
				.findViewById(R.id.item_right_txt);
		viewHolder.cancelText = (TextView) view
				.findViewById(R.id.item_right_cancel);
		viewHolder.dateText = (TextView) view
				.findViewById(R.id.showDoctorPlanDate);
		Plan plan = plans.get(position);

		viewHolder.dateText.setText(DateFormatter.formatMonthDay(plan
				.getPlanStudyDate()));

		viewHolder.nameEdit.setText(plan.getPlanStudyName());

		if (isDeChange) {
			swipeListView.hideRightView(viewHolder.itemLayout);
		}
		// Plan dates use the yyyyMMddHHmmss form of dateFormatFrom, so the first four characters
		// are the year.
		final String year = plan.getPlanStudyDate().substring(0, 4);
		String hasChangPlanYear = null;
		// Row 0 always shows its year. Later rows show it only when it differs from the previous
		// row's year.
		if (position == 0) {
			viewHolder.yearText.setVisibility(View.VISIBLE);
			viewHolder.yearText
					.setText(plans.get(0).getPlanStudyDate().substring(0, 4)
							+ "年");
		} else if (position > 0) {
			hasChangPlanYear = plans.get(position - 1).getPlanStudyDate()
					.substring(0, 4);
		}

		// The divider line is hidden only under the last row.
		if (position == getCount() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		if (hasChangPlanYear != null) {
			if (year.equals(hasChangPlanYear)) {
				viewHolder.yearText.setVisibility(View.GONE);
			} else {
				viewHolder.yearText.setText(year + "年");
				viewHolder.yearText.setVisibility(View.VISIBLE);
			}
		}

		// The left view fills the row, and the right view beside it gets the fixed width
		// mRightWidth.
		android.widget.LinearLayout.LayoutParams leftParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		viewHolder.leftView.setLayoutParams(leftParams);
		android.widget.LinearLayout.LayoutParams rightParams = new android.widget.LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.rightView.setLayoutParams(rightParams);
		viewHolder.leftText.setText(plan.getIndexNo());
		if (editEnable) {
			viewHolder.saleImg.setVisibility(View.VISIBLE);
			viewHolder.nameEdit.setEnabled(true);
			viewHolder.dateText.setEnabled(true);
		} else {
			viewHolder.saleImg.setVisibility(View.GONE);
			viewHolder.nameEdit.setEnabled(false);
			viewHolder.dateText.setEnabled(false);
		}

		// Plans dated 24 hours or more before now are greyed and locked, even in edit mode. For
		// example, a plan at 08:30 yesterday is locked from 08:30 today. A future date gives a
		// negative age and keeps the normal colours. If the date fails to parse, colouring is
		// skipped and the enabled state set from editEnable stands.
		try {
			Date date = new Date();
			long age = date.getTime()
					- dateFormatFrom.parse(plan.getPlanStudyDate()).getTime();
			if (age >= 24 * 60 * 60 * 1000) {
				viewHolder.dateText.setTextColor(mContext.getResources()
						.getColor(R.color.doc_plan_font_bg));
				viewHolder.nameEdit.setTextColor(mContext.getResources()
						.getColor(R.color.doc_plan_font_bg));
				viewHolder.nameEdit.setEnabled(false);
				viewHolder.dateText.setEnabled(false);
			} else {
				viewHolder.dateText.setTextColor(mContext.getResources()
						.getColor(R.color.doc_plan_font_date));
				viewHolder.nameEdit.setTextColor(mContext.getResources()
						.getColor(R.color.doc_plan_font_name));
			}
		} catch (Exception e) {
		}

		viewHolder.rightText.setOnClickListener(new PositionClickListener(
				this, position));

		viewHolder.cancelText
				.setOnClickListener(new SwipeHideListener(this, viewHolder));

		viewHolder.saleImg
				.setOnClickListener(new SwipeShowListener(this, viewHolder));

		viewHolder.dateText.setOnClickListener(new DateClickListener(this, position));

		// Since every row is rebuilt after notifyDataSetChanged, this puts focus back on the field
		// that was being edited.
		if (onTextChangPosition == position) {
			viewHolder.nameEdit.setFocusable(true);
			viewHolder.nameEdit.requestFocus();
		}

		// The row index is passed twice: once as the plans index to update, and once as the row
		// whose field should get focus again.
		viewHolder.nameEdit.addTextChangedListener(new PlanNameWatcher(
				this, position, position, plan));

		return view;

	}

	/**
	 * 内部类
	 * 
	 */
	class ViewHolder {
		TextView yearText;
		View leftView;
		View rightView;
		TextView leftText;
		TextView rightText;
		TextView cancelText;
		MyEditText nameEdit;
		TextView dateText;
		ImageView saleImg;
		View lineView;
		LinearLayout itemLayout;

		private ViewHolder() {
		}
	}

	/**
	 * Title format for the dialog, also used by the month-paging listeners.
	 */
	SimpleDateFormat dateFormatToMonth = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Created anew by each alertDateSelection call, and dismissed by DateConfirmListener and
	 * DateCancelListener.
	 */
	AlertDialog dateDialog;// 日期选择

	/**
	 * Index of the plan the open dialog edits; DateClickListener sets it before opening the
	 * dialog.
	 */
	int selectPosition;
	/**
	 * Parses and formats the stored plan date strings, down to seconds.
	 */
	SimpleDateFormat dateFormatFrom = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Rebuilt for each dialog with the time 08:30. DateConfirmListener copies the picked year,
	 * month and day into it and formats the result as the plan's new date.
	 */
	Calendar calendar ;
	/**
	 * Requires selectPosition to be set first, because the confirm button writes to plans at that
	 * index. The dialog is shown first and then given the date_selection layout, from which all
	 * its controls are looked up.
	 */
	public void alertDateSelection(final Context context, String date) {
		// Only hour and minute are set, so calendar holds today's date at 08:30, with the current
		// seconds and milliseconds.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 30);
		dateDialog = new AlertDialog.Builder(context,
				R.style.timePickerStyle).create();
		dateDialog.show();

		Window window = dateDialog.getWindow();
		window.setContentView(R.layout.date_selection);
		final CalendarPickerView view = (CalendarPickerView) window
				.findViewById(R.id.calendar_picker_view);
		final TextView titleView = (TextView) window
				.findViewById(R.id.text_title);

		final TextView lastView = (TextView) window.findViewById(R.id.last);

		Button okButton = (Button) window.findViewById(R.id.btn_ok);
		Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);

		TextView nextView = (TextView) window.findViewById(R.id.next);

		Calendar currentCal = Calendar.getInstance();
		final Calendar selectedDay = Calendar.getInstance();
		Date passedDate = null;
		try {
			passedDate = dateFormatFrom.parse(date);
		} catch (Exception e) {
		}
		// This compares now with today's 08:30. Before 08:30, selectedDay keeps the current
		// moment; from 08:30 on, it takes the plan's own date.
		if (calendar.compareTo(currentCal) > 0) {
			selectedDay.setTime(selectedDay.getTime());
		} else {
			selectedDay.setTime(passedDate);// 传入的date
		}

		// The shown range runs from the 1st of selectedDay's month to the 1st of the next, e.g. March
		// 1 to April 1.
		final Calendar shownMonth = (Calendar) selectedDay.clone();// 传入date；

		shownMonth.set(Calendar.DATE, 1);

		final Calendar shownMonthEnd = (Calendar) selectedDay.clone();
		shownMonthEnd.set(Calendar.DATE, 1);
		shownMonthEnd.add(Calendar.MONTH, 1);

		// Opening on the current month starts the range at the current moment and hides the
		// previous-month button. Any other month starts on the 1st and shows the button.
		if (currentCal.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH)
				&& currentCal.get(Calendar.YEAR) == selectedDay
						.get(Calendar.YEAR)) {
			shownMonth.setTime(currentCal.getTime());
			lastView.setVisibility(View.INVISIBLE);
		} else {
			shownMonth.setTime(selectedDay.getTime());
			shownMonth.set(Calendar.DATE, 1);
			lastView.setVisibility(View.VISIBLE);
		}
		// The title is taken from selectedDay; shownMonth differs from it only in the day.
		titleView.setText(dateFormatToMonth.format(selectedDay.getTime()));

		view.init(shownMonth.getTime(), shownMonthEnd.getTime()).inMode(
				CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectedDay.getTime());

		// The listeners share and change shownMonth, shownMonthEnd and selectedDay, so paging and the
		// picked day persist while the dialog is open.
		nextView.setOnClickListener(new NextMonthListener(this, shownMonth,
				shownMonthEnd, titleView, lastView, currentCal, selectedDay, view));

		lastView.setOnClickListener(new PrevMonthListener(this, shownMonth,
				shownMonthEnd, titleView, currentCal, lastView, selectedDay, view));

		view.setOnDateSelectedListener(new DateChangeListener(this, selectedDay));

		view.setOnInvalidDateSelectedListener(new InvalidDateListener(this));

		// DateChangeListener writes each picked day into selectedDay.
		okButton.setOnClickListener(new DateConfirmListener(this, selectedDay));

		cancelButton.setOnClickListener(new DateCancelListener(this));

	}

	/**
	 * Plans edited outside add mode. Both code paths that add to it first look for an entry with
	 * the same record uid and update that entry instead of adding.
	 */
	public List<Plan> updatePlansList = new ArrayList<Plan>();

}
