/*
 * Loads per-equipment statistics, optionally for one month, and shows them as a grouped bar chart
 * plus a table of detail rows. onCreate runs initViews to configure the chart and month button. It
 * then calls loadData, which posts the month, if any, to the equipment-statistics endpoint with an
 * EquipmentResponseListener built on this activity. showChart turns the statistic field into two
 * bar series, treatments and faults, sharing one x axis of equipment names, and adds one detail
 * row per equipment. showNoData and showData switch between the scroll area and the no-data view.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.EquipmentStatistic;
import com.fendavik.doctorclient.entity.EquipmentUseMap;
import com.fendavik.doctorclient.util.CachedRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentStatisticsActivity extends BaseActivity{
	
	@ViewInject(R.id.scroll_view) private ScrollView scrollView;
	@ViewInject(R.id.barChart) private BarChart barChart;
	@ViewInject(R.id.ll_detail) private LinearLayout detailLayout;
	@ViewInject(R.id.text_total_count) TextView totalCountText;
	@ViewInject(R.id.text_location_count) TextView locationCountText;
	@ViewInject(R.id.text_treatment_count) TextView treatmentCountText;
	
	/**
	 * Stays null until it is assigned after a response; showChart does nothing while it is null.
	 */
	EquipmentStatistic statistic;
	long minDate, maxDate;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.activity_equipment_statistics);
		ViewUtils.inject(this);
		initViews();
		String date = null;
		// The title is cleared here and then set to the month string by loadData, so a month
		// screen shows the month instead of the default title.
		if (getIntent().hasExtra("data")) {
			setTitleText(null);
			date = getIntent().getStringExtra("data");
		}
		loadData(date);
	}
	public void initViews() {
		setTitleText("设备统计");
		btnRight.setVisibility(View.GONE);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date_chose,0, 0,0);
		// The button is hidden above but keeps its icon and click listener, so making it visible
		// is enough to enable the month picker.
		btnRight.setOnClickListener(new EquipmentRefreshListener(this));
		// Pinch zoom scales both axes together; double-tap zoom is turned off.
		barChart.setPinchZoom(true);
		barChart.setDoubleTapToZoomEnabled(false);
	 
		barChart.setDrawBarShadow(false);
	 
		// 图表的描述，参数是一个字符串对象
		barChart.setDescription("");
	 
		barChart.setDrawGridBackground(false);
		scrollView.setOnTouchListener(new EquipmentTouchListener(this));
	}
	public void showChart() {
		if (statistic != null) {
			ArrayList<EquipmentUseMap> equipmentUseMaps = statistic.getEquipmentUseMaps();
			// A null or empty list calls showNoData and returns before anything is cleared, so any
			// earlier chart and detail rows stay in place behind the hidden scroll view.
			if (equipmentUseMaps == null || equipmentUseMaps.size() == 0) {
				showNoData();
				return;
			}
			ArrayList<BarEntry> treatVals = new ArrayList<BarEntry>();
			ArrayList<BarEntry> faultVals = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();
			// The rows are cleared before the loop, so each call rebuilds them instead of
			// appending.
			detailLayout.removeAllViews();
			for (int i = 0; i < equipmentUseMaps.size(); i++) {
				EquipmentUseMap map = equipmentUseMaps.get(i);
				// Both entries use the loop index as their x index, so the treatment bar, the
				// fault bar and the name at position i all describe the same equipment.
				treatVals.add(new BarEntry(map.getTreatmentCount(), i));
				faultVals.add(new BarEntry(map.getFaultCount(), i));
				xVals.add(map.getEquipmentName());
				addDetailItem(map,i);
			}
			
			BarDataSet set1 = new BarDataSet(treatVals, "治疗人数 (人)");
			set1.setColor(Color.rgb(148, 181, 217));
			BarDataSet set2 = new BarDataSet(faultVals, "故障次数 (次)");
			set2.setColor(Color.rgb(40, 205, 188));
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);
			dataSets.add(set2);
			// The two data sets are drawn as side-by-side bars in each x group, in the order they
			// were added: treatments, then faults.
			BarData data = new BarData(xVals, dataSets);
	 
			data.setGroupSpace(80f);
	 
			barChart.setData(data);
			barChart.invalidate();
			// Once the data is set, the bars grow vertically over 1000 ms.
			barChart.animateY(1000);
		}
	}
	public void addDetailItem(EquipmentUseMap map, int position) {
		View detailView = getLayoutInflater().inflate(R.layout.equipment_statistics_item, null);
		TextView nameText = (TextView) detailView.findViewById(R.id.text_name);
		TextView treatText = (TextView) detailView.findViewById(R.id.text_treatment_count);
		TextView faultCountText = (TextView) detailView.findViewById(R.id.text_fault_count);
		TextView faultLengthText = (TextView) detailView.findViewById(R.id.text_fault_length);
		// Positions are counted from 0: 0, 2, 4 get the first color, odd positions the second.
		if (position % 2 == 0) {
			detailView.setBackgroundColor(Color.parseColor("#E3F0F2"));
		} else {
			detailView.setBackgroundColor(Color.parseColor("#CEE5E8"));
		}
		nameText.setText(map.getEquipmentName());
		treatText.setText(map.getTreatmentCount()+"");
		faultCountText.setText(map.getFaultCount()+"");
		// The stored fault length is shown divided by 60.
		faultLengthText.setText(map.getFaultLength()/60+"");
		detailLayout.addView(detailView);
	}
	public void loadData(String date) {
		JSONObject postJson = new JSONObject();
		if (date != null) {
			try {
				setTitleText(date);
				postJson.put("month", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Without a month, the body is an empty JSON object and the title keeps the value set in
		// initViews.
		CachedRequest.request(this, postJson, "doctor/equipment/statistics", 1,new EquipmentResponseListener(this));
	}
	public void showNoData() {
		scrollView.setVisibility(View.GONE);
		findViewById(R.id.no_data_statistics).setVisibility(View.VISIBLE);
	}
	public void showData() {
		scrollView.setVisibility(View.VISIBLE);
		findViewById(R.id.no_data_statistics).setVisibility(View.GONE);
	}
	public void showMonthPicker() {
		AlertDialog dialog = new AlertDialog.Builder(this,R.style.timePickerStyle).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.moth_selection);
		final TextView titleText = (TextView) window.findViewById(R.id.text_title);
		DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
		Calendar calendar;
		try {
			calendar = Calendar.getInstance();
			datePicker.init(calendar.get(Calendar.YEAR),	// 初始化年份
					calendar.get(Calendar.MONTH),	// 初始化月份
					1,		// 初始化天
					new EquipmentDateChangedListener(this, titleText));
			// Both bounds must be nonzero before either one is applied.
			if (minDate!= 0 && maxDate != 0) {
				datePicker.setMinDate(minDate);
				datePicker.setMaxDate(maxDate);
			}
			// Hides the third picker found, treated as the day. If there are fewer than three, the
			// exception is caught below and the day column stays visible.
			NumberPicker dayPicker = findNumberPickers(datePicker).get(2);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleText.setText(datePicker.getYear() + " 年 " + (datePicker.getMonth() + 1) + " 月");
		TextView confirmText = (TextView) window.findViewById(R.id.text_submit);
		confirmText.setOnClickListener(new EquipmentSubmitListener(this, dialog, datePicker));
		TextView dismissText = (TextView) window.findViewById(R.id.text_cancel);
		dismissText.setOnClickListener(new EquipmentCancelListener(this,dialog));
	}
	
	// 从当前对话框中查找NumberPicker的“年”、“月”、“日”对象
	public List<NumberPicker> findNumberPickers(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			child = viewGroup.getChildAt(i);
			if (child instanceof NumberPicker) {
				npList.add((NumberPicker) viewGroup.getChildAt(i));
			} else if (child instanceof ViewGroup) {
				List<NumberPicker> result = findNumberPickers((ViewGroup) child);
				if (result.size()>0) {
					return result;
				}
			}
		}
		return npList;
	}
}
