/*
 * Shows one day's patient plans in a pull list, with a month calendar added as the list header.
 * initView sets today at 08:30 as the day and builds the calendar header, then attaches the
 * adapter and requests the first page. WorkCenterLoadMoreListener fetches later pages from the
 * same currentDay. The list state is held in package-visible fields: workCenters, totalCount,
 * currentDay, rowCount and adapter. The listener and handler classes read these fields, and
 * WorkCenterHandler redraws the list when it receives notifyWhat. The calendar's month buttons
 * share the range and selectedDay Calendar objects built in showDatePicker.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.WorkCenter;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class WorkCenterActivity extends BaseActivity {

	/**
	 * The day parameter includes the time of day. For example, today at 08:30 formats as yyyyMMdd
	 * followed by 083000.
	 */
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * The pattern renders the month title shown above the calendar.
	 */
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");

	Calendar calendar;
	WorkCenterAdapter adapter;
	PullListView listView;
	/**
	 * Backing list for the adapter; its size is also the next page offset for load-more.
	 */
	List<WorkCenter> workCenters = new ArrayList<WorkCenter>();
	
	/**
	 * First page offset, used only for the initial load; later offsets come from the list size.
	 */
	int startNo = 0;
	int rowCount = 10;
	/**
	 * Compared with the list size by WorkCenterLoadMoreListener to decide whether more pages
	 * remain.
	 */
	int totalCount;
	
	/**
	 * Message code that WorkCenterHandler answers by refreshing the adapter.
	 */
	static final int notifyWhat = 0x53;
	String currentDay = null;

	/**
	 * Created when the activity is constructed, so the handler uses the looper of the thread that
	 * builds the activity.
	 */
	Handler handler = new WorkCenterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_work_center);
		setTitleText("工作任务");
		
		listView = (PullListView) findViewById(R.id.list);
		
		initView();
	}

	public void initView() {
		// 默认显示我某一天的计划
		calendar = Calendar.getInstance();
		// Only the hour and minute are fixed; seconds and milliseconds keep the current clock
		// values.
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 30);
		
		// The calendar header goes in before setAdapter, and it takes list positions ahead of the
		// plan rows.
		showDatePicker();

		adapter = new WorkCenterAdapter();
		listView.setAdapter(adapter);

		// 获取计划; load-more pages ask for currentDay too
		currentDay = dayFormat.format(calendar.getTime());
		loadPlans(currentDay, startNo, rowCount);

		listView.setOnGetMoreListener(new WorkCenterLoadMoreListener(this));
		listView.setOnItemClickListener(new WorkCenterItemClickListener(this));
	}
	
	/**
	 * 显示日期选择框
	 * 
	 */
	public void showDatePicker()
	{
		View dateSelectionView = getLayoutInflater().inflate(R.layout.date_selection,null);
		CalendarPickerView pickerView = (CalendarPickerView) dateSelectionView.findViewById(R.id.calendar_picker_view);
		final TextView monthTitle = (TextView) dateSelectionView.findViewById(R.id.text_title);
		final TextView prevButton= (TextView) dateSelectionView.findViewById(R.id.last);
		final TextView nextButton = (TextView) dateSelectionView.findViewById(R.id.next);
		prevButton.setTextColor(getResources().getColor(R.color.black));
		nextButton.setTextColor(getResources().getColor(R.color.black));
		
		// 隐藏操作提交按钮
		dateSelectionView.findViewById(R.id.btn_ok).setVisibility(View.GONE);
		dateSelectionView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		
		final Calendar now = Calendar.getInstance();
		final Calendar selectedDay= Calendar.getInstance();
		
		// a later planned day replaces today as the selected day
		if(calendar.compareTo(now) > 0){
			selectedDay.setTime(calendar.getTime());
		}
		
		// The shown range runs from the 1st of the current month to the 1st of the month after
		// selectedDay. For example, on 15 March it is 1 March to 1 April.
		final Calendar rangeStart = (Calendar) now.clone();
		rangeStart.set(Calendar.DAY_OF_MONTH, 1);
		final Calendar rangeEnd = (Calendar) selectedDay.clone();
		rangeEnd.set(Calendar.DAY_OF_MONTH, 1);
		rangeEnd.add(Calendar.MONTH, 1);
		// prevButton is forced visible only when the selected day is in the current month.
		// Otherwise the layout's own visibility stands.
		if (now.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH) && now.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)) {
			prevButton.setVisibility(View.VISIBLE);
		}
		monthTitle.setText(monthFormat.format(selectedDay.getTime()));
		pickerView.init(rangeStart.getTime(), rangeEnd.getTime())
		.inMode(CalendarPickerView.SelectionMode.SINGLE)
		.withSelectedDate(selectedDay.getTime());

		
		// The month buttons are bounded three months either side of now. For example, from March
		// the bounds are June and December of the year before.
		final Calendar maxMonth = (Calendar) now.clone();
		maxMonth.add(Calendar.MONTH, 3);
		
		final Calendar minMonth = (Calendar) now.clone();
		minMonth.add(Calendar.MONTH, -3);
		// Both month listeners get the same rangeStart, rangeEnd and selectedDay objects, so a
		// change one of them makes to these is seen by the other.
		nextButton.setOnClickListener(new NextMonthClickListener(this,rangeStart, rangeEnd, monthTitle, 
			prevButton, maxMonth,nextButton, selectedDay, pickerView));
		
		prevButton.setOnClickListener(new PrevMonthClickListener(this,rangeStart, rangeEnd, now, monthTitle, 
			nextButton, minMonth,prevButton,selectedDay, pickerView));
	
		pickerView.setOnDateSelectedListener(new DateSelectListener(this,selectedDay));
        
        pickerView.setOnInvalidDateSelectedListener(new EmptyDateListener(this));
		
		// The picker is attached as a header, so it scrolls with the plan list.
		listView.addHeaderView(dateSelectionView);
	}

	/**
	 * 加载计划列表
	 * 
	 * @param day
	 *           日期
	 * @param startNo
	 *           开始编号
	 * @param rowCount
	 *           数量
	 */
	public void loadPlans(String day, int startNo, int rowCount) {
		JSONObject params = new JSONObject();
		// JSONObject.put only throws for a null key or a non-finite number, and neither can occur
		// with these values.
		try {
			params.put("startNo", startNo);
			params.put("rowCount", rowCount);
			params.put("day", day);
		} catch (Exception e) {
		}
		DialogHelper.showLoading(this);
		// No error listener is passed with this request.
		CachedRequest.request(this, params, "doctor/patient/plans/day/list",
				1, new WorkCenterResponseListener(this));
	}
	//适配器	
	class WorkCenterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count covers only the plans; header rows are added by the list view itself.
			return workCenters.size();
		}

		@Override
		public Object getItem(int position) {
			return workCenters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no view is offered for reuse; reused rows get their
			// TextViews from the tag instead of repeated lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_work_center_item, null);
				holder = new ViewHolder();
				holder.positionText = (TextView) convertView.findViewById(R.id.center_work_position);
				holder.nameText = (TextView) convertView.findViewById(R.id.center_work_name);
				holder.contentText = (TextView) convertView.findViewById(R.id.center_work_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbering is 1-based, so position 0 shows "1.".
			holder.positionText.setText((position + 1) + ".");
			holder.nameText.setText(workCenters.get(position).getName());
			holder.contentText.setText(workCenters.get(position).getPlanStudyName());
			return convertView;
		}

		class ViewHolder {
			TextView positionText;
			TextView nameText;
			TextView contentText;
		}
	}

}
