/*
 * Lists the doctor's point records page by page in a pull-to-refresh list, and labels the right
 * bar button and gives it ScoreInstructionClickListener. loadScores posts a startNo and rowCount
 * pair to doctor/point/list, and replies go to ScoreResponseListener or ScoreErrorListener.
 * scoreList is the adapter's only data source. canLoad lets only one page request be in flight at
 * a time, across the first load, refresh and load-more.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.CategoryNode;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.view.PullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ScoreActivity extends BaseActivity {
	PullListView listView;
	ScoreAdapter adapter;
	List<CategoryNode> scoreList;
	/**
	 * loadScores runs only while this is true and clears it itself. ScoreHandler sets it back after
	 * a page, loadFailed after a reply without rows.
	 */
	boolean canLoad;
	boolean refreshing;
	int startIndex;
	int pageSize;
	int totalCount;
	Handler handler;
	TextView scoreCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		scoreList = new ArrayList<CategoryNode>();
		canLoad = true;
		refreshing = false;
		startIndex = 0;
		// The first request asks for rows 0 to 9: startNo 0, rowCount 10.
		pageSize = 10;
		totalCount = 0;
		handler = new ScoreHandler(this);
		initViews();
		initList();
	}

	public void initViews() {
		setTitleText("我的积分");
		btnRight.setText("积分规则");
		btnRight.setTextColor(getResources().getColor(R.color.white));
		btnRight.setVisibility(View.VISIBLE);
		listView = (PullListView) findViewById(R.id.list);
		scoreCountText = (TextView) findViewById(R.id.showMyScoreCounts);
	}

	public void initList() {
		adapter = new ScoreAdapter();
		listView.setAdapter(adapter);
		// The first page is requested before the footer and the refresh and load-more listeners
		// are attached.
		loadScores(startIndex, pageSize);
		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.score_detail_foot);
		listView.addFooterView(view);
		btnRight.setOnClickListener(new ScoreInstructionClickListener(this));
		listView.setOnRefreshListener(new ScoreRefreshListener(this));
		listView.setOnGetMoreListener(new ScoreLoadMoreListener(this));
	}

	public void loadScores(int skip, int count) {
		// A call made while a request is pending is dropped, not queued.
		if (canLoad) {
			canLoad = false;
			JSONObject json = new JSONObject();
			try {
				json.put("startNo", skip);
				json.put("rowCount", count);
			} catch (Exception e) {
			}
			CachedRequest.request(this, json, "doctor/point/list", 1,
					new ScoreResponseListener(this), new ScoreErrorListener(this));
		}
	}

	/**
	 * Ends a refresh or load-more that brought no rows, so the next one can start.
	 */
	void loadFailed() {
		canLoad = true;
		// Both list states are ended because the same failure path serves a pull refresh and a
		// load-more.
		listView.refreshComplete();
		listView.getMoreComplete();
	}

	public void showEmptyView() {
		((View) listView.getParent()).setVisibility(View.GONE);
		View noDataLayout = findViewById(R.id.rl_no_data);
		noDataLayout.setVisibility(View.VISIBLE);
		((TextView) noDataLayout.findViewById(R.id.text_hint)).setText("暂无积分记录");
	}

	class ScoreAdapter extends BaseAdapter {
		/**
		 * The parser and formatter live per adapter and are used from getView on the UI thread.
		 */
		private SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss");
		private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

		@Override
		public int getCount() {
			return scoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return scoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_score_item, null);
				holder.headText = (TextView) convertView.findViewById(R.id.score_upload_head_img);
				holder.dateText = (TextView) convertView.findViewById(R.id.score_upload_date);
				holder.countText = (TextView) convertView.findViewById(R.id.score_upload_counts);
				holder.lineView = convertView.findViewById(R.id.score_upload_view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryNode node = scoreList.get(position);
			holder.headText.setText(node.getName());
			holder.dateText.setText(formatDate(node.getCode()));
			// Positive levels get a plus sign: level 5 shows +5, while -3 shows -3 and 0 shows 0.
			if (node.getLevel() > 0) {
				holder.countText.setText("+" + scoreList.get(position).getLevel());
			} else {
				holder.countText.setText(scoreList.get(position).getLevel() + "");
			}
			// The divider under the last row is hidden; because views are recycled, every other
			// row sets it visible again.
			if (position == (scoreList.size() - 1)) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Reads a yyyyMMddHHmmss code and writes yyyy-MM-dd, two spaces, then HH:mm; a null code
		 * or one that fails to parse yields an empty string.
		 */
		public String formatDate(String value) {
			String result = "";
			try {
				if (value != null) {
					Date date = parser.parse(value);
					result = formatter.format(date);
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Caches the four row views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView headText;
			TextView dateText;
			TextView countText;
			View lineView;
		}
	}

}
