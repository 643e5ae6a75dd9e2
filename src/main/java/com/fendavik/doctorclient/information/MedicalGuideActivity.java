/*
 * Lists clinical guides from the server in pages of 20 and downloads their PDFs into the app's pdf
 * folder, with at most maxConcurrentDownloads at a time. A guide's progress value drives its row:
 * 0 to 99 shows the percentage, 100 or more shows open, and a negative value shows download.
 * updateGuideRecord keeps a local database row, keyed by clinicalGuideUid, in step with whether
 * the PDF file exists. Download handles are kept so that unfinished downloads are cancelled when
 * the screen finishes.
 */
package com.fendavik.doctorclient.information;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.StorageUtils;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.PullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalGuideActivity extends BaseActivity {
	
	@ViewInject(R.id.list)
	PullListView listView;
	
	List<MedicalGuide> guides;
	
	MedicalGuideAdapter adapter;
	
	/**
	 * Page number; the request's startNo is pageIndex * 20, so page 2 starts at row 40.
	 */
	int pageIndex;
	
	/**
	 * Created on the first download and holds every handle started, finished ones included.
	 */
	private List<HttpHandler<File>> downloadTasks;
	private HttpUtils httpUtils;
	private DbUtils dbUtils;
	
	/**
	 * Bounds both the HTTP thread pool and the adapter's activeDownloads count.
	 */
	public final int maxConcurrentDownloads = 3;
	String pdfDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_guide);
		ViewUtils.inject(this);
		setupViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels only when the activity is finishing, so moving to another screen keeps downloads
		// running. Finished tasks are skipped.
		if(downloadTasks != null && isFinishing()) {
			for (HttpHandler<File> task : downloadTasks) {
				if(task != null && task.getState() != HttpHandler.State.SUCCESS) {
					task.cancel();
				}
			}
		}
	}

	public void setupViews() {
		setTitleText("临床指南");
		pdfDir = StorageUtils.getAppDirectory() + "/pdf";
		btnRight.setText("已下载");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new GuideListClickListener(this));
		dbUtils = DbUtils.create(getApplicationContext());
		httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(maxConcurrentDownloads);
		adapter = new MedicalGuideAdapter();
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new GuideLoadMoreListener(this));
		// Refresh is off, so pages are only added through load-more.
		listView.setCanRefresh(false);
		loadGuides();
	}
	
	public void loadGuides() {
		JSONObject params = new JSONObject();
		try {
			params.put("startNo", pageIndex * 20);
			params.put("rowCount", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		CachedRequest.request(this, params, "doctor/clinical/guide/list", 1, new GuideDataListener(this));
	}
	
	/**
	 * If the PDF exists, the guide's progress becomes 100 and its row is saved, replacing any old
	 * row so the stored copy matches this guide. If the file is missing, any old row is deleted.
	 * Failures are printed and leave the database as it was.
	 */
	public void updateGuideRecord(MedicalGuide guide) {
		MedicalGuide guideToUpdate;
		try {
			guideToUpdate = dbUtils.findFirst(Selector.from(MedicalGuide.class).where("clinicalGuideUid","=",guide.getClinicalGuideUid()));
			if(isDownloaded(guide)) {
				guide.setProgress(100);
				if(guideToUpdate == null) {
					dbUtils.save(guide);
				} else {
					dbUtils.delete(MedicalGuide.class, WhereBuilder.b("clinicalGuideUid", "=", guide.getClinicalGuideUid()));
					dbUtils.save(guide);
				}
			} else if(guideToUpdate != null) {
				dbUtils.delete(MedicalGuide.class, WhereBuilder.b("clinicalGuideUid", "=", guide.getClinicalGuideUid()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same file-name rule as the downloaded list: pdfDir plus the URL from its last slash
	 * on.
	 */
	public boolean isDownloaded(MedicalGuide guide) {
		String fileDownloadedUrl = guide.getFileUrl();
		File file = new File(pdfDir + fileDownloadedUrl.substring(fileDownloadedUrl.lastIndexOf("/")));
		return file.exists();
	}
	
	class MedicalGuideAdapter extends BaseAdapter {
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final MedicalGuideActivity activity = MedicalGuideActivity.this;
		
		public MedicalGuideAdapter() {
			if(guides == null) {
				guides = new ArrayList<MedicalGuide>();
			}
		}
		
		@Override
		public int getCount() {
			return guides == null ? 0: guides.size();
		}

		@Override
		public Object getItem(int position) {
			return guides == null ? null : guides.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Raised only in startDownload here, and checked against maxConcurrentDownloads before
		 * each new download.
		 */
		int activeDownloads;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MedicalGuideViewHolder viewHolder = null;
			if(convertView == null) {
				viewHolder = new MedicalGuideViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.medical_guide_list_item, null);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MedicalGuideViewHolder) convertView.getTag();
			}
			MedicalGuide guide = (MedicalGuide) getItem(position);
			// The holder keeps the guide bound to it, so a recycled row points at its current
			// item.
			viewHolder.guide = guide;
			viewHolder.titleView.setText(guide.getTitle());
			// Example: progress 45 shows "45%" in green, 100 shows open in green, and -1 shows
			// download in blue.
			if(guide.getProgress() >= 0 && guide.getProgress()<100) {
				viewHolder.operateButton.setText(guide.getProgress() +"%");
				viewHolder.operateButton.setTextColor(getResources().getColor(R.color.green));
				viewHolder.operateButton.setBackgroundResource(R.drawable.btn_white_green);
			} else if(guide.getProgress() >= 100) {
				viewHolder.operateButton.setText("打开");
				viewHolder.operateButton.setTextColor(getResources().getColor(R.color.green));
				viewHolder.operateButton.setBackgroundResource(R.drawable.btn_white_green);
			} else {
				viewHolder.operateButton.setText("下载");
				viewHolder.operateButton.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.operateButton.setBackgroundResource(R.drawable.btn_white_blue);
			}
			// A new listener is made on every bind, so the button always acts on the guide now
			// shown in the row.
			viewHolder.operateButton.setOnClickListener(new GuideItemClickListener(this, guide));
			return convertView;
		}
		
		public void startDownload(final MedicalGuide guide,String pdfUrl, final String pdfFile) {
			// With three downloads active, a fourth tap only shows a toast and starts nothing.
			if(activeDownloads >= maxConcurrentDownloads) {
				ToastUtils.showToast(getApplicationContext(), "同时下载最多3个文件");
			} else {
				activeDownloads += 1;
				// Progress is set to 0 before the download begins, so the row shows "0%" right
				// away instead of the download button.
				guide.setProgress(0);
				adapter.notifyDataSetChanged();
				// The callback gets the guide and target path, so it can update that row's
				// progress and file.
				HttpHandler<File> task = httpUtils.download(pdfUrl, pdfFile, new GuideDownloadCallback(this,guide,pdfFile));
				if(downloadTasks == null) {
					downloadTasks = new ArrayList<HttpHandler<File>>();
				}
				downloadTasks.add(task);
			} 
		}
		
		class MedicalGuideViewHolder {
			@ViewInject(R.id.text_title)
			TextView titleView;
			
			@ViewInject(R.id.btn_operate)
			Button operateButton;
			
			MedicalGuide guide;
		}
	}
}
