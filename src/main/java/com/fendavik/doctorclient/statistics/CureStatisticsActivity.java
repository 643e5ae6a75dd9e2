/*
 * Shows treatment counts per device, either for the current day or for one month when a month
 * string arrives as the "data" extra. onCreate picks the mode and calls loadData. loadData posts
 * the month, if any, to the treatment-count endpoint with a CureResponseListener built on this
 * activity. showCureCounts then renders cureCounts as alternating rows, or a no-data panel when
 * the list is empty. showMonthPicker opens a year-and-month dialog whose date-changed, confirm and
 * cancel listeners also receive this activity.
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.CureCount;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CureStatisticsActivity extends  BaseActivity{
	@ViewInject(R.id.text_count_title) private TextView titleText;
	@ViewInject(R.id.text_count_total) TextView totalCountText;
	@ViewInject(R.id.text_count_day) TextView dayCountText;
	@ViewInject(R.id.ll_statistics) private LinearLayout statisticsLayout;
	/**
	 * Rows rendered by showCureCounts; it starts empty, so rendering before it is filled shows the
	 * no-data panel.
	 */
	List<CureCount> cureCounts = new ArrayList<CureCount>();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Bounds for the month picker; they are applied only when both are nonzero.
	 */
	long minDate, maxDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cure_statistics);
		ViewUtils.inject(this);
		setTitleText("治疗量统计");
		btnRight.setVisibility(View.GONE);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date_chose,0, 0,0);
		btnRight.setOnClickListener(new CureRefreshListener(this));
		String date = null;
		// With no "data" extra, date stays null, which makes loadData ask for the current day
		// instead of a month.
		if (getIntent().hasExtra("data")) {
			date = getIntent().getStringExtra("data");
			setTitleText(date);
		}
		loadData(date);
	}
	public void showMonthPicker() {
		AlertDialog dialog = new AlertDialog.Builder(this,R.style.timePickerStyle).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.moth_selection);
		// The dialog's own title view, separate from the titleText field; it is handed to the
		// date-changed listener and rewritten below.
		final TextView titleText = (TextView) window.findViewById(R.id.text_title);
		DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
		Calendar calendar;
		try {
			calendar = Calendar.getInstance();
			datePicker.init(calendar.get(Calendar.YEAR),	// 初始化年份
					calendar.get(Calendar.MONTH),	// 初始化月份
					1,		// 初始化天
					new CureDateChangedListener(this, titleText));
			// A zero in either bound means no range is known, so the picker is left unbounded.
			if (minDate!= 0 && maxDate != 0) {
				datePicker.setMinDate(minDate);
				datePicker.setMaxDate(maxDate);
			}
			// The third picker found is treated as the day, and hiding it leaves year and month
			// only. If fewer than three pickers exist, get(2) throws, the catch below swallows it,
			// and the day column stays visible.
			NumberPicker dayPicker = findNumberPickers(datePicker).get(2);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getMonth is zero-based, so month index 0 is shown as 1.
		titleText.setText(datePicker.getYear() + " 年 " + (datePicker.getMonth() + 1) + " 月");
		TextView confirmText = (TextView) window.findViewById(R.id.text_submit);
		confirmText.setOnClickListener(new CureSubmitListener(this, dialog, datePicker));
		TextView dismissText = (TextView) window.findViewById(R.id.text_cancel);
		dismissText.setOnClickListener(new CureCancelListener(this,dialog));
	}
	
	// 从当前对话框中查找NumberPicker的“年”、“月”、“日”对象
	public List<NumberPicker> findNumberPickers(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		// Depth-first: the first nested group that yields any picker returns its list at once, so
		// pickers in later siblings are not collected. For example, a DatePicker wrapping one
		// layout of three pickers returns those three in child order.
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
	public void loadData(String date) {
		JSONObject postJson = new JSONObject();
		// A month adds the "month" key and the month-level heading; otherwise the body stays an
		// empty JSON object and the heading is the per-day one.
		if (date != null) {
			try {
				postJson.put("month", date);
				setTitleText(date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			titleText.setText("当月治疗患者");
		} else {
			titleText.setText("当天治疗患者");
		}
		DialogHelper.showLoading(this);
		CachedRequest.request(this, postJson, "doctor/treatment/count", 1,new CureResponseListener(this));
	}
	public void showCureCounts() {
		// An empty list hides the parent of statisticsLayout and shows the no-data view; a
		// non-empty list reverses both.
		if (cureCounts.size() == 0) {
			((View)statisticsLayout.getParent()).setVisibility(View.GONE);
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		} else {
			((View)statisticsLayout.getParent()).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
			// The layout is cleared first, so a repeated call replaces the rows instead of
			// appending to them.
			statisticsLayout.removeAllViews();
			for (int i = 0; i < cureCounts.size(); i++) {
				CureCount cureCount = cureCounts.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.cure_count_item, null);
				// Row numbers counted from 1: i = 1, 3, ... are even rows and get the first color,
				// the rest get the second.
				if ((i + 1) % 2 == 0) {
					itemView.setBackgroundColor(Color.parseColor("#E4F5FF"));
				} else {
					itemView.setBackgroundColor(Color.parseColor("#FDFCEB"));
				}
				TextView nameText = (TextView) itemView.findViewById(R.id.text_name);
				TextView countText = (TextView) itemView.findViewById(R.id.text_cure_count);
				TextView wildCountText = (TextView) itemView.findViewById(R.id.text_wild_count);
				nameText.setText(cureCount.getDeviceName() + "");
				countText.setText(cureCount.getTreatmentCount() + "个");
				wildCountText.setText(cureCount.getWildCount() + "个");
				statisticsLayout.addView(itemView);
			}
		}
	}
}
