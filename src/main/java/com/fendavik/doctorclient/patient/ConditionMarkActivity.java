/*
 * Lists the condition marks for one patient as checkable rows and saves the whole set when the
 * screen closes after a change. loadMarks posts the patient UID to mark/list, and
 * ConditionMarkLoadListener handles the reply. Each row's MarkCheckListener is bound to its Mark.
 * On a finishing pause with modified set, saveMarks sends every mark to mark/set and markChanged
 * is raised.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Mark;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionMarkActivity extends BaseActivity {
	List<Mark> marks;
	MAdapter adapter;
	private int patientUid;
	/**
	 * Static, so it outlives this screen. It is set after saving and never cleared here.
	 */
	public static boolean markChanged;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition_mark);
		setTitleText("病情标记");
		patientUid=getIntent().getIntExtra("patientUID", 0);
		initList();
	}
	
	boolean modified;
	@Override
	public void onPause(){
		// Saves only when the activity is really closing and something was modified, so a rotation
		// or a move to the background sends nothing.
		if(this.isFinishing()&&modified){
			saveMarks();
			markChanged=true;
		}
		super.onPause();
	}

	public void initList() {
		btnLeft.setOnClickListener(new ConditionMarkBackClickListener(this));
		PullListView list = (PullListView) findViewById(R.id.list);
		adapter = new MAdapter();
		list.setAdapter(adapter);
		loadMarks();
	}
	
	public void loadMarks(){
		JSONObject object=new JSONObject();
		try {
			object.put("dstPatientUID", patientUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		CachedRequest.request(this,object, "mark/list", 1, new ConditionMarkLoadListener(this));
	}
	
	public void saveMarks(){
		JSONArray array=new JSONArray();
		// Every mark is sent as a configUid and isMark pair, whether it changed or not.
		try{
		for(int i=0;i<marks.size();i++){
			JSONObject j=new JSONObject();
			Mark mark = marks.get(i);
			j.put("configUid", mark.getConfigUid());
			j.put("isMark", mark.getIsMark());
			array.put(j);
		}
		}catch(JSONException e){
			e.printStackTrace();
		}
		JSONObject object=new JSONObject();
		try{
			object.put("markList", array);
			object.put("dstPatientUID", patientUid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CachedRequest.request(this,object, "mark/set", 1, new ConditionMarkErrorListener(this));
	}

	public class MAdapter extends BaseAdapter {
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final ConditionMarkActivity activity = ConditionMarkActivity.this;

		public MAdapter() {
			if (marks == null)
				marks = new ArrayList<Mark>();
		}

		@Override
		public int getCount() {
			return marks.size();
		}

		@Override
		public Object getItem(int position) {
			return marks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so no recycled state carries over.
			View v = getLayoutInflater().inflate(R.layout.mark_list_item, null);
			Mark m = marks.get(position);
			CheckBox checkbox=(CheckBox) v.findViewById(R.id.checkbox_state);
			TextView text=(TextView) v.findViewById(R.id.text_title);
			ImageView img=(ImageView) v.findViewById(R.id.img_tag);
			text.setText(m.getName());
			// isMark 0 leaves the box unchecked; any other value checks it.
			if(m.getIsMark()==0){
				checkbox.setChecked(false);
			}else{
				checkbox.setChecked(true);
			}
			ImageLoader.getInstance().displayImage(m.getIcon(), img,ImageOptions.getOptions(R.drawable.message_type_default));
			// The listener is attached after setChecked, so filling the row fires no change event.
			checkbox.setOnCheckedChangeListener(new MarkCheckListener(this,m));
			return v;
		}
	}
}
