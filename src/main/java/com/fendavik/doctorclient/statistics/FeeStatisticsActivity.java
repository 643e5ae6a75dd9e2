/*
 * Shows a doctor's fee statistics for one month in a web view. The statistics are either personal
 * or department-wide, chosen by the intent's `type`. `date` starts one month before now and is the
 * only thing the month dialog changes. Confirming the dialog updates `date` and calls `getFeeDate`
 * again, which posts the month and type and shows a loading dialog. That dialog stays up until
 * `onLoadFinished`.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.HtmlActivity;
import com.fendavik.support.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class FeeStatisticsActivity extends HtmlActivity {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
	/**
	 * Only its year and month are chosen by the user. The whole value is sent as billDate.
	 */
	private Calendar date;
	/**
	 * A value of 1 selects the personal title; anything else selects the department title. It is
	 * sent unchanged as statisticsType.
	 */
	private int type;
	
	/**
	 * The picker opens on the stored year and month, limited to the range from two years ago until
	 * now, and the title follows each change. Cancel leaves `date` untouched.
	 */
	public void alertMonthSelection() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.timePickerStyle).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.moth_selection);
		
		final TextView titleText = (TextView) window.findViewById(R.id.text_title);
		final DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
		try {
			datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					titleText.setText(year + " 年 " + (monthOfYear + 1) + " 月");
				}
			});
			Calendar cal1 = Calendar.getInstance();
			cal1.add(Calendar.YEAR, -2);
			datePicker.setMinDate(cal1.getTimeInMillis());
			datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
			
			// Hide the third picker column so only year and month can be chosen
			List<NumberPicker> numberPickers = findNumberPicker(datePicker);
			// If fewer than three pickers are found, the exception is caught and the dialog still
			// opens with every column showing.
			numberPickers.get(2).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is set outside the try block so the title appears even if picker setup failed.
		titleText.setText(datePicker.getYear() + " 年 " + (datePicker.getMonth() + 1) + " 月");
		
		TextView submitText = (TextView) window.findViewById(R.id.text_submit);
		submitText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only year and month change; the stored day of month is kept, limited to the
				// length of the chosen month.
				int day = date.get(Calendar.DAY_OF_MONTH);
				// Setting the day to 1 first stops the month change from rolling over. For
				// example, day 31 moved into a 30-day month would otherwise spill into the next
				// month.
				date.set(Calendar.DAY_OF_MONTH, 1);
				date.set(Calendar.MONTH, datePicker.getMonth());
				date.set(Calendar.YEAR, datePicker.getYear());
				date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
				getFeeDate();
			}
		});
		
		TextView cancelText = (TextView) window.findViewById(R.id.text_cancel);
		cancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Searches depth-first. Pickers that are direct children are collected, but the first nested
	 * group containing any picker returns that group's list at once, so pickers in later siblings
	 * are not added. The result is empty if none are found.
	 */
	public List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
	    List<NumberPicker> npList=new ArrayList<NumberPicker>();
	    View child = null; 
	    for (int i = 0; i < viewGroup.getChildCount(); i++) { 
	        child = viewGroup.getChildAt(i); 
	        if (child instanceof NumberPicker) { 
	           npList.add((NumberPicker)viewGroup.getChildAt(i)); 
	        } else if (child instanceof ViewGroup) { 
	        	List<NumberPicker> result = findNumberPicker((ViewGroup) child); 
	            if (result.size()>0){ 
	                return result; 
	            } 
	        } 
	    } 
	    return npList; 
	}

	/**
	 * A JSONException is only logged, and the post is still made.
	 */
	public void getFeeDate() {
		JSONObject object = new JSONObject();
		try {
			object.put("billDate", DateFormats.SERVER_FORMAT.format(date.getTime()));
			object.put("statisticsType", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		postData(object, "v3.9/bill/doctor");
	}

	public void init() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertMonthSelection();
			}
		});
		
		bindWebView(R.id.webView);

		// The date must be set before getFeeDate, which reads it together with type.
		date = Calendar.getInstance();
		date.add(Calendar.MONTH, -1);
		
		type = getIntent().getIntExtra("type", 0);
		if (type == 1)
			setTitleText("个人费用统计");
		else
			setTitleText("科室费用统计");
		
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date_chose, 0, 0, 0);
		btnRight.setVisibility(View.VISIBLE);

		getFeeDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_statistics);
		init();
	}

	@Override
	protected void onLoadFinished(WebView v, String url) {
		// Closes the loading dialog that getFeeDate showed.
		DialogHelper.dismissLoading();
	}

}
