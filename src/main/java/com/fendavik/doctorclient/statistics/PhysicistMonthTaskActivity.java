/*
 * Shows a physicist task table for the month passed in the "data" extra. The table has a grid of
 * per-person task counts with round progress indicators and a list of treatment types with
 * progress bars against a total. loadData posts the month to the physicist task-count endpoint
 * with a MonthTaskResponseListener built on this activity. TaskAdapter reads the shared taskMaps
 * list, and showTreatments appends the treatment rows and fills in the totals.
 */
package com.fendavik.doctorclient.statistics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.TaskItem;
import com.fendavik.doctorclient.entity.TaskMap;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicistMonthTaskActivity extends BaseActivity{
	
	TextView physicistText, taskText;
	private GridView taskGrid;
	private LinearLayout treatmentsLayout;
	TaskAdapter adapter;
	/**
	 * Shared with TaskAdapter, which reads it directly on every call, so the grid shows whatever
	 * the list holds when it next redraws.
	 */
	List<TaskMap> taskMaps = new ArrayList<TaskMap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.activity_physicist_month_task);
		initViews();
		loadData();
	}
	public void initViews() {
		setTitleText("物理师任务月表");
		physicistText = (TextView) findViewById(R.id.text_physicist);
		taskText = (TextView) findViewById(R.id.text_task);
		taskGrid = (GridView) findViewById(R.id.grid_task);
		treatmentsLayout = (LinearLayout) findViewById(R.id.ll_treatments);
		adapter = new TaskAdapter();
		taskGrid.setAdapter(adapter);
	}
	public void loadData() {
		String date = getIntent().getStringExtra("data");
		// Without a month, no request is sent and the grid stays empty.
		if (date != null) {
			// The right-hand button shows the month in parentheses: a month string m appears as
			// "(m)".
			btnRight.setText("(" + date + ")");
			JSONObject postJson = new JSONObject();
			try {
				postJson.put("month", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CachedRequest.request(this, postJson, "doctor/physicsteacher/task/count", 1, new MonthTaskResponseListener(this));
		}
		
	}
	class TaskAdapter extends BaseAdapter{

		private TaskAdapter() {}

		@Override
		public int getCount() {
			return taskMaps == null ? 0 : taskMaps.size();

		}

		@Override
		public Object getItem(int position) {
			return taskMaps == null ? null : taskMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskMap taskMap = taskMaps.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View taskView = getLayoutInflater().inflate(R.layout.physicist_month_task_item, null);
			RoundProgressBar progressBar = (RoundProgressBar) taskView.findViewById(R.id.progress_physicist);
			TextView nameText = (TextView) taskView.findViewById(R.id.text_name);
			TextView countText = (TextView) taskView.findViewById(R.id.text_count);
			nameText.setText(taskMap.getDoctorName());
			countText.setText(taskMap.getTaskCount()+"个");
			progressBar.setProgress(taskMap.getProgress());
			return taskView;
		}
		
	}
	
	public void showTreatments(List<TaskItem> taskItems, int sum) {
		
		// Rows are appended to whatever treatmentsLayout already holds.
		for (int i = 0; i < taskItems.size(); i++) {
			TaskItem item = taskItems.get(i);
			View taskItemView = getLayoutInflater().inflate(R.layout.physicist_month_treatment_item, null);
			TextView nameText = (TextView) taskItemView.findViewById(R.id.text_name);
			ProgressBar progressBar = (ProgressBar) taskItemView.findViewById(R.id.progress_treatment);
			TextView countText = (TextView) taskItemView.findViewById(R.id.text_count);
			nameText.setText(item.getTreatmentName()+"");
			// Integer math: count 3 out of sum 8 gives 300 / 8 = 37. sum must be nonzero, or this
			// throws ArithmeticException.
			progressBar.setProgress(item.getCount() * 100/ sum);
			countText.setText(item.getCount()+"");
			treatmentsLayout.addView(taskItemView);
		}
		TextView totalText = (TextView) findViewById(R.id.text_total);
		TextView halfText = (TextView) findViewById(R.id.text_half);
		totalText.setText(sum+"");
		// Half the total, truncated: a sum of 7 shows 3.
		halfText.setText(sum/2+"");
	}
}
