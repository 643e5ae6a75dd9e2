/*
 * Lists the clinical guides saved in the local database whose PDF file exists in the app's pdf
 * folder. setupViews builds the folder path, the database handle and the adapter, then loads the
 * rows. The adapter's constructor creates the shared guides list, so the adapter must exist before
 * loadDownloadedGuides adds to it. Taps on a row go to a separate listener that is given this
 * activity.
 */
package com.fendavik.doctorclient.information;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.util.StorageUtils;
import com.fendavik.support.view.PullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideDownloadListActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private PullListView listView;
	/**
	 * Null until the GuideAdapter constructor creates it.
	 */
	List<MedicalGuide> guides;
	DbUtils dbUtils;
	private GuideAdapter adapter;
	/**
	 * Must be set before isGuideDownloaded runs; setupViews sets it before loading.
	 */
	String pdfDir;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_download_list);
		ViewUtils.inject(this);
		setupViews();
	};
	
	public void setupViews() {
		pdfDir = StorageUtils.getAppDirectory() + "/pdf";
		setTitleText("已下载");
		
		dbUtils = DbUtils.create(getApplicationContext());
		adapter = new GuideAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GuideDownloadItemClickListener(this));
		loadDownloadedGuides();
	}
	
	public void loadDownloadedGuides() {
		try {
			List<MedicalGuide> stored = dbUtils.findAll(MedicalGuide.class);
			if(stored != null && stored.size()>0) {
				// Drops rows whose PDF is no longer on disk, and i-- re-checks the element that
				// shifts into the removed slot. Example: [a (file), b (missing), c (file)] becomes
				// [a, c].
				for(int i = 0;i<stored.size();i++) {
					if(!isGuideDownloaded(stored.get(i))) {
						stored.remove(i);
						i--;
					}
				}
				guides.addAll(stored);
			} else {
				// The no-data hint goes into the list's parent view and appears only when the
				// database holds no guide rows at all.
				DialogUtil.showNoData(((View)listView.getParent()), "还没有下载临床指南",R.drawable.download);
			}
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isGuideDownloaded(MedicalGuide guide) {
		String fileDownloadedUrl = guide.getFileUrl();
		// The local file name is the URL from its last slash on, slash included. Example:
		// ".../files/guide.pdf" maps to pdfDir + "/guide.pdf".
		File file = new File(pdfDir + fileDownloadedUrl.substring(fileDownloadedUrl.lastIndexOf("/")));
		return file.exists();
	}
	
	class GuideAdapter extends BaseAdapter {
		
		public GuideAdapter() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuideViewHolder viewHolder = null;
			// A new row is inflated and its holder injected only when no recycled view is offered.
			// Otherwise the holder stored in the tag is reused.
			if(convertView == null) {
				viewHolder = new GuideViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.medical_guide_download_list_item, null);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GuideViewHolder) convertView.getTag();
			}
			MedicalGuide guide = (MedicalGuide) getItem(position);
			viewHolder.titleView.setText(guide.getTitle());
			return convertView;
		}
		
		class GuideViewHolder {
			@ViewInject(R.id.text_title)
			TextView titleView;
		}
	}
}
