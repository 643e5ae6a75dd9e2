/*
 * Loads patient statistics, optionally for one month, and provides builders for the
 * label-and-number rows and percentage-bar rows. onCreate runs initViews, which sets the title and
 * month button and records the screen width. It then calls loadData, which posts the month, if
 * any, to the patient-statistics endpoint with a PatientResponseListener built on this activity.
 * createPercentView sizes its bar from screenWidth, so it depends on initViews having run first.
 * showMonthPicker offers a year-and-month dialog, confirmed through a YearMonthConfirmListener.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientStatistics;
import com.fendavik.doctorclient.util.CachedRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientStatisticsActivity extends BaseActivity{
	@ViewInject(R.id.ll_patient_count) LinearLayout patientCountLayout;
	@ViewInject(R.id.ll_reception_statistics) LinearLayout receptionLayout;
	@ViewInject(R.id.ll_treat_way) LinearLayout treatWayLayout;
	@ViewInject(R.id.ll_disease_type) LinearLayout diseaseTypeLayout;
	
	PatientStatistics statistics;
	/**
	 * Display width in pixels, set once in initViews; percent bars are scaled to a third of it.
	 */
	private int screenWidth;
	long minDate, maxDate;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.activity_patient_statistics);
		ViewUtils.inject(this);
		initViews();
		String date = null;
		if (getIntent().hasExtra("data")) {
			// The title is cleared so that loadData can replace it with the month string.
			setTitleText(null);
			date = getIntent().getStringExtra("data");
		}
		loadData(date);
	}
	public void initViews() {
		setTitleText("患者量统计");
		btnRight.setVisibility(View.GONE);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date_chose,0, 0,0);
		btnRight.setOnClickListener(new PatientRefreshListener(this));
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;  
	}
	public void loadData(String date) {
		JSONObject postJson = new JSONObject();
		// Without a month, the request body is an empty JSON object and the title stays as
		// initViews set it.
		if (date != null) {
			try {
				setTitleText(date);
				postJson.put("month", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	CachedRequest.request(this, postJson, "doctor/patient/statistics", 1, new PatientResponseListener(this));
	}
	public void showNoData() {
		// Hides the count container and shows the no-data view.
		findViewById(R.id.ll_count).setVisibility(View.GONE);
		findViewById(R.id.no_data_statistics).setVisibility(View.VISIBLE);
	}
	/**
	 * Builds one label-and-number row: color applies only to the label text, backgroundColor to
	 * the whole row. The row is returned unattached for the caller to add.
	 */
	public View createItemView(String name, String num, int color, int backgroundColor) {
		View itemView = getLayoutInflater().inflate(R.layout.patient_statistics_item, null);
		TextView nameText = (TextView) itemView.findViewById(R.id.text_left);
		TextView numText = (TextView) itemView.findViewById(R.id.text_right);
		itemView.setBackgroundColor(backgroundColor);
		nameText.setTextColor(color);
		nameText.setText(name);
		numText.setText(num);
		return itemView;
	}
	public View createPercentView(String name, float percent) {
		View percentView = getLayoutInflater().inflate(R.layout.patient_statistics_percent, null);
		TextView nameText = (TextView) percentView.findViewById(R.id.text_left);
		TextView percentText = (TextView) percentView.findViewById(R.id.text_percent);
		View percentBar = percentView.findViewById(R.id.view_percent);
		nameText.setText(name);
		// The cast truncates toward zero, so 33.7 shows as "33%".
		percentText.setText((int)percent + "%");
		// The bar's parent in the layout must be a LinearLayout, or this cast fails.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)percentBar.getLayoutParams();
		// screenWidth/3 is integer division, done before the float math. For example, width 1080
		// and percent 25 give 360 * 25 / 100 = 90 px; 100 percent fills a third of the screen.
		lp.width = (int) (screenWidth/3 * percent/100);
		percentBar.setLayoutParams(lp);
		return percentView;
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
					new PatientDateChangedListener(this, titleText));
			// The picker is bounded only when both limits are nonzero.
			if (minDate!= 0 && maxDate != 0) {
				datePicker.setMinDate(minDate);
				datePicker.setMaxDate(maxDate);
			}
			// Hides the third picker found, treated as the day; an exception from having fewer
			// pickers is swallowed by the catch below.
			NumberPicker dayPicker = findNumberPickers(datePicker).get(2);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleText.setText(datePicker.getYear() + " 年 " + (datePicker.getMonth() + 1) + " 月");
		TextView confirmText = (TextView) window.findViewById(R.id.text_submit);
		confirmText.setOnClickListener(new YearMonthConfirmListener(this, dialog, datePicker));
		TextView dismissText = (TextView) window.findViewById(R.id.text_cancel);
		dismissText.setOnClickListener(new PatientDialogDismissListener(this,dialog));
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
