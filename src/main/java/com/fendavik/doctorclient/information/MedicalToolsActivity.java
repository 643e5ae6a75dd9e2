/*
 * Lists medical tools in pages of 20, each row shown as a folder or a file. Tapping a folder's
 * title opens another instance of this activity, with that tool as the "data" extra. Its article
 * uid then filters the request, so folders can be browsed level by level. Tapping a file opens
 * ShowAllUrlModelActivity on the tool's download URL. Refresh, load-more and the response are
 * handled by separate listener classes given this activity.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MedicalTool;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalToolsActivity extends BaseActivity {

	@ViewInject(R.id.list)
	PullListView listView;
	
	List<MedicalTool> tools;
	
	MedicalToolAdapter adapter;
	
	int pageIndex;
	/**
	 * 0 at the top level. Set from the "data" extra when this screen shows a folder's contents.
	 */
	private int articleUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_tools);
		ViewUtils.inject(this);
		setupViews();
	}
	
	public void setupViews() {
		setTitleText("医学工具");
		adapter = new MedicalToolAdapter();
		listView.setAdapter(adapter);
		MedicalTool tool;
		// A folder's title replaces the default screen title.
		if(getIntent().hasExtra("data")) {
			tool = (MedicalTool) getIntent().getSerializableExtra("data");
			setTitleText(tool.getTitle());
			articleUid = tool.getMedicalToolArticleUid();
		}
		listView.setOnGetMoreListener(new MedicalToolsLoadMoreListener(this));
		listView.setOnRefreshListener(new MedicalToolsRefreshListener(this));
		loadTools();
	}
	
	public void loadTools() {
		JSONObject params = new JSONObject();
		try {
			// Same paging as the guide list: pageIndex 3 asks for rows starting at 60.
			params.put("startNo", pageIndex * 20);
			params.put("rowCount", 20);
			// A uid of 0 or less is left out, so the top level is requested without a folder
			// filter.
			if(articleUid > 0) {
				params.put("articleUid", articleUid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		CachedRequest.request(this, params, "doctor/medical/tool/article/list", 1, new MedicalToolsResponseListener(this));
	}
	
	class MedicalToolAdapter extends BaseAdapter {
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final MedicalToolsActivity activity = MedicalToolsActivity.this;
		
		public MedicalToolAdapter() {
			if(tools == null) {
				tools = new ArrayList<MedicalTool>();
			}
		}
		
		@Override
		public int getCount() {
			return tools == null ? 0: tools.size();
		}

		@Override
		public Object getItem(int position) {
			return tools == null ? null : tools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View target, ViewGroup container) {
			MedicalToolViewHolder viewHolder;
			if(target == null) {
				viewHolder = new MedicalToolViewHolder();
				target = getLayoutInflater().inflate(R.layout.medical_tools_list_item, null);
				ViewUtils.inject(viewHolder,target);
				target.setTag(viewHolder);
			} else {
				viewHolder = (MedicalToolViewHolder) target.getTag();
			}
			MedicalTool medicalTool = (MedicalTool) getItem(index);
			viewHolder.titleView.setText(medicalTool.getTitle());
			Intent intent = new Intent();
			// Only isFolder == 1 counts as a folder, and any other value is treated as a file.
			if(medicalTool.getIsFolder() == 1) {
				viewHolder.iconView.setImageResource(R.drawable.folder);
				intent.setClass(getApplicationContext(), MedicalToolsActivity.class);
				intent.putExtra("data", medicalTool);
			} else {
				viewHolder.iconView.setImageResource(R.drawable.file);
				intent.setClass(getApplicationContext(), ShowAllUrlModelActivity.class);
				intent.putExtra("url", medicalTool.getDownloadUrl());
			}
			// The click listener sits on the title view only, so taps elsewhere in the row do
			// nothing here. The intent is rebuilt on every bind to match the row's current tool.
			viewHolder.titleView.setOnClickListener(new ToolIntentClickListener(this,intent));
			return target;
		}
		
		class MedicalToolViewHolder {
			@ViewInject(R.id.text_title)
			TextView titleView;
			/**
			 * 1 文件夹 / 其他 文件
			 */
			@ViewInject(R.id.img_tag)
			ImageView iconView;
		}
	}
}
