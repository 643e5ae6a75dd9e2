/*
 * Shows a grid of organ names from a string array, and tapping one opens AddRtogActivity for that
 * organ. The intent may carry dataMap, whose values are names of organs that already have a
 * record, and dataList with those records. Organs named in dataMap are drawn in blue text, and the
 * tapped cell in white on blue. A tap stores selectedIndex, redraws the grid and starts
 * AddRtogActivity for a result, passing either the matching RtogInfo or just the organ index, plus
 * the ids. A RESULT_OK from there closes this activity.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.RtogInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganChoiceActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate; it is null until then.
	 */
	@ViewInject(R.id.grid_rtog) private GridView gridView;
	private String[] organNames;
	private OrganAdapter organAdapter;
	private String patientUid ;
	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	/**
	 * Only the values are checked, through containsValue; the map stays empty unless the intent
	 * supplies one.
	 */
	private HashMap<Integer, String> dataMap = new HashMap<Integer, String>();
	private ArrayList<RtogInfo> dataList;
	/**
	 * -1 means no cell is highlighted as tapped.
	 */
	private int selectedIndex = -1;//如果是点击事件，要记录选中的索引

	class OrganAdapter extends BaseAdapter{
		/**
		 * A third of the screen width, so each row is set to half of that. For example, a 1080 px
		 * wide screen gives 360 and rows 180 px high.
		 */
		private int itemHeight;

		public OrganAdapter(int itemHeight) {
			super();
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			return organNames.length;
		}

		@Override
		public Object getItem(int position) {
			return organNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			class OrganViewHolder{
				TextView text;
			}
			OrganViewHolder holder;

			if(convertView==null) {
				convertView = getLayoutInflater().inflate(R.layout.rtog_organ_choice_item,null);
				holder = new OrganViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text_organ);
				// The row height is set only when a view is inflated; reused views keep the height
				// set then.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight/2));
				convertView.setTag(holder);
			}
			else {
				holder = (OrganViewHolder) convertView.getTag();
			}
			holder.text.setText(organNames[position]);
			// The tapped cell's colours win over the existing-record colours.
			if(selectedIndex >= 0 && selectedIndex == position) {
				holder.text.setBackgroundResource(R.color.blue);
				holder.text.setTextColor(getResources().getColor(R.color.white));
			} else {
				// Matching is by name string, so an organ counts as recorded when its name is
				// among the map's values, whatever its key.
				if(dataMap != null && dataMap.containsValue(organNames[position])) {
					holder.text.setBackgroundResource(R.color.white);
					holder.text.setTextColor(getResources().getColor(R.color.blue));
				} else {
					holder.text.setBackgroundResource(R.color.white);
					holder.text.setTextColor(getResources().getColor(R.color.black));
				}
			}
			return convertView;
		}

	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//AddRtogActivity返回成功时关闭本页面
		if(resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ_choice);
		ViewUtils.inject(this);
		setupView();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the grid when the activity comes back to the front, using the current
		// selectedIndex and dataMap.
		if(organAdapter != null) {
			organAdapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setupView(){
		
		setTitleText("放疗副反应");

		organNames = getResources().getStringArray(R.array.rtog_array);
		patientUid=getIntent().getStringExtra("patientUID");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		// Without these extras, dataMap keeps its empty default and dataList stays null.
		if(getIntent().hasExtra("dataMap")) {
			dataMap = (HashMap<Integer, String>) getIntent().getSerializableExtra("dataMap");
		}
		if(getIntent().hasExtra("dataList")) {
			dataList = (ArrayList<RtogInfo>) getIntent().getSerializableExtra("dataList");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		organAdapter = new OrganAdapter(dm.widthPixels / 3);
		gridView.setAdapter(organAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				selectedIndex = position;
				organAdapter.notifyDataSetChanged();
				Intent intent=new Intent(getApplicationContext(),AddRtogActivity.class);
				if(dataMap != null) {
					// For an existing record, the RtogInfo whose organTissueNo equals the grid
					// position is passed; if none matches, data is null.
					if(dataMap.containsValue(organNames[position])) {
						RtogInfo data = null;
						for(int i=0;i < dataList.size();i++) {
							if(dataList.get(i).getOrganTissueNo() == position) {
								data = dataList.get(i);
								break;
							}
						}
						intent.putExtra("data", data);
						intent.putExtra("patientUID", patientUid);
						intent.putExtra("hospitalUid", hospitalUid);
						intent.putExtra("systemType", systemType);
						intent.putExtra("hospitalPatientUid", hospitalPatientUid);
					} else {
						// For a new record, only the organ's grid index is passed, as organId.
						intent.putExtra("organId", position);
						intent.putExtra("patientUID", patientUid);
						intent.putExtra("hospitalUid", hospitalUid);
						intent.putExtra("systemType", systemType);
						intent.putExtra("hospitalPatientUid", hospitalPatientUid);
					}
				} else {
					intent.putExtra("organId", position);
					intent.putExtra("patientUID", patientUid);
					intent.putExtra("hospitalUid", hospitalUid);
					intent.putExtra("systemType", systemType);
					intent.putExtra("hospitalPatientUid", hospitalPatientUid);
				}
				// If AddRtogActivity is already in the task, CLEAR_TOP removes the activities
				// above it instead of stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1001 is not checked in onActivityResult; only resultCode matters
				// there.
				startActivityForResult(intent,1001);
			}
		});
	}
	
}
