/*
 * Screen listing each physicist's task load. onCreate finds the views, wires the title-bar button,
 * then requests counts from the doctor/physicsteacher/task/count endpoint with a response listener
 * built on this activity. renderTasks inflates one card per TaskMap in tasks, each with a grid of
 * treatment items fed by TaskItemAdapter. showMonthPicker opens a year-month dialog that is
 * bounded by startTime and endTime when both are set, and hands its confirm and cancel views to
 * listeners bound to that dialog.
 */
package com.fendavik.doctorclient.statistics;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.TaskItem;
import com.fendavik.doctorclient.entity.TaskMap;
import com.fendavik.doctorclient.util.CachedRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class PhysicistTastActivity extends BaseActivity {

	private LinearLayout taskLayout;
	/**
	 * Package-private so same-package classes can write into these texts.
	 */
	TextView physicistText;
	TextView taskText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physicist_tast);
		
		initViews();
		// Views must be found first, since the reply may write into physicistText, taskText or
		// taskLayout.
		requestTaskCount();
	}
	
	public void initViews() {
		setTitleText("物理师工作任务");
		physicistText = (TextView) findViewById(R.id.text_physicist);
		taskText = (TextView) findViewById(R.id.text_task);
		taskLayout = (LinearLayout) findViewById(R.id.ll_task);
		
		// The inherited title-bar button starts hidden and gets a calendar icon drawn on its left.
		btnRight.setVisibility(View.GONE);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date_chose, 0, 0, 0);
		
		btnRight.setOnClickListener(new ActionClickListener(this));
	}
	
	public void requestTaskCount() {
		JSONObject json = new JSONObject();
		// The request body is an empty JSON object; the reply goes to a listener holding this
		// activity.
		CachedRequest.request(this, json, "doctor/physicsteacher/task/count", 1, new TaskStatisticsResponseListener(this));
	}
	
	/**
	 * Read by renderTasks; nothing in this class adds to it, so it must be filled before
	 * rendering.
	 */
	List<TaskMap> tasks = new ArrayList<TaskMap>();	
	/**
	 * taskLayout is not cleared here, so each call adds one card per task on top of any already
	 * shown.
	 */
	public void renderTasks() {
		for (int i = 0; i < tasks.size(); i++) {
			TaskMap task = tasks.get(i);
			LayoutInflater inflater = getLayoutInflater();
			View taskView = inflater.inflate(R.layout.physicist_tast_gride, null);
			
			TextView nameText = (TextView) taskView.findViewById(R.id.text_name);
			TextView countText = (TextView) taskView.findViewById(R.id.text_count);
			// Appending "" turns the name into text whatever its type.
			nameText.setText(task.getDoctorName() + "");
			countText.setText(task.getTaskCount() + "个");
			
			GridView gridView = (GridView) taskView.findViewById(R.id.grid_task);
			// Without treatment options the grid gets no adapter and stays blank.
			if (task.getTreatmentOptions() != null)
				gridView.setAdapter(new TaskItemAdapter(task.getTreatmentOptions()));
			
			taskLayout.addView(taskView);
		}
	}
	
	/**
	 * Millisecond bounds for the month picker; while either is zero the picker is left unbounded.
	 */
	long startTime;
	long endTime;
	
	public void showMonthPicker() {
		
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.timePickerStyle).create();
		// show() comes first because AlertDialog installs its own layout when first shown, which
		// would replace content set earlier.
		dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.moth_selection);
        
        TextView monthTitle = (TextView) window.findViewById(R.id.text_title);
        DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
        
		try {
			Calendar cal = Calendar.getInstance();
			// Starts on day 1 of the current month, with the title text handed to the change
			// listener.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, new YearMonthChangedListener(this, monthTitle));
			// Both bounds are applied together or not at all.
			if (startTime != 0 && endTime != 0) {
				datePicker.setMinDate(startTime);
				datePicker.setMaxDate(endTime);
			}
			// hide the third spinner so only year and month can be chosen
			List<NumberPicker> pickers = findNumberPickers(datePicker);
			// Fewer than three pickers makes get(2) throw; the catch absorbs it and the dialog
			// opens with the day field still visible.
			NumberPicker dayPicker = pickers.get(2);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set once for the starting date; later changes reach the title through the listener given
		// to init.
		monthTitle.setText(datePicker.getYear() + " 年 " + (datePicker.getMonth() + 1) + " 月");
		
		TextView confirmView = (TextView) window.findViewById(R.id.text_submit);
		confirmView.setOnClickListener(new MonthTaskConfirmListener(this, dialog, datePicker));
		
		TextView cancelView = (TextView) window.findViewById(R.id.text_cancel);
		cancelView.setOnClickListener(new TaskDialogDismissListener(this, dialog));
	}
	
	// Returns the number pickers of the first nested group that has any, else those directly in the group
	public List<NumberPicker> findNumberPickers(ViewGroup group){  
        List<NumberPicker> npList = new ArrayList<NumberPicker>();  
        View child = null;  
        for(int i = 0; i < group.getChildCount(); i++){  
            child = group.getChildAt(i);  
            if(child instanceof NumberPicker){  
                npList.add((NumberPicker)group.getChildAt(i));  
            }  
            else if(child instanceof ViewGroup){  
                List<NumberPicker> result = findNumberPickers((ViewGroup)child);  
                // The first nested group with any picker ends the search, so pickers in later
                // sibling groups are skipped.
                if(result.size() > 0){  
                    return result;  
                }  
            }  
        }  
        return npList;  
    }
	
	/**
	 * Fixed pattern of year through second with no separators, 14 digits long.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
				
	/**
	 * Grid adapter for one task's treatment options. It is an inner class so it can use the
	 * activity's layout inflater.
	 */
	private class TaskItemAdapter extends BaseAdapter {
		
		private List<TaskItem> items;
		public TaskItemAdapter(List<TaskItem> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// A null list reports zero rows, so getView is never called for it.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its holder in the tag, which skips inflating and looking up the
			// two text views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.physicist_tast_item, null);
				holder.treatmentName = (TextView) convertView.findViewById(R.id.text_treatment_name);
				holder.countView = (TextView) convertView.findViewById(R.id.text_count);
				convertView.setTag(holder);
			} else 
				holder = (ViewHolder) convertView.getTag();
			
			// Safe to index here because getView is only asked for positions below getCount.
			TaskItem item = items.get(position);
			holder.countView.setText(item.getCount() + "");
			holder.treatmentName.setText(item.getTreatmentName() + "");
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView treatmentName;
			TextView countView;
		}
	}
}
