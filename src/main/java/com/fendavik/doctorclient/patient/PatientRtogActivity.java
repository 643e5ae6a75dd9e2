/*
 * Lets a doctor set a level for each entry of the rtog_array list. A grid shows the names, tapping
 * one selects it, and a detail panel of six radio buttons picks its level: none (-1) or 0 to 4.
 * Levels live in levelMap, keyed by grid position; the map can be seeded from the datasMap extra
 * and is sent to the server by submitRtogs. selectLevel0 to selectLevel4 check one radio, set
 * selectedLevel and call recordSelection. getView and onActivityResult push stored levels back
 * into the radios.
 */
package com.fendavik.doctorclient.patient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientRtogActivity extends BaseActivity {
	GridView gridView;
	RtogAdapter adapter;
	/**
	 * Indexed by grid position; levelMap keys and the organTissueNo values sent to the server are
	 * these positions.
	 */
	String[] rtogNames;
	private String[] levelNames;
	View detailView;

	private RadioButton noLevelRadio, levelOneRadio, levelTwoRadio,
			levelThreeRadio, levelFourRadio, levelFiveRadio;
	/**
	 * -1 while no grid entry is selected; otherwise the selected position, with selectedName
	 * holding its text.
	 */
	int selectedIndex = -1;
	String selectedName;
	/**
	 * -1 means no level; 0 to 4 correspond to levelOneRadio through levelFiveRadio.
	 */
	int selectedLevel = -1;
	/**
	 * Grid position to level. An entry holding -1 marks an item picked without a level, which
	 * submitRtogs refuses to send.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> levelMap = new HashMap<Integer, Integer>();
	View.OnClickListener radioListener = new RtogTabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_rtog);
		initViews();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int level = data.getIntExtra("data", selectedLevel);
			if(level < 0){
				resetSelection();
			} else{
				selectLevel(level);
				levelMap.put(selectedIndex, selectedLevel);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void initViews() {
		gridView = (GridView) findViewById(R.id.grid_patient_rtog);
		detailView = findViewById(R.id.showRtogDetailView);

		View detailLayout = detailView
				.findViewById(R.id.classification_detail);
		detailLayout.setOnClickListener(new RtogDetailOpenListener(this));

		noLevelRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail0);
		levelOneRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail1);
		levelTwoRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail2);
		levelThreeRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail3);
		levelFourRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail4);
		levelFiveRadio = (RadioButton) detailView
				.findViewById(R.id.showRtogDetail5);
		noLevelRadio.setOnClickListener(radioListener);
		levelOneRadio.setOnClickListener(radioListener);
		levelTwoRadio.setOnClickListener(radioListener);
		levelThreeRadio.setOnClickListener(radioListener);
		levelFourRadio.setOnClickListener(radioListener);
		levelFiveRadio.setOnClickListener(radioListener);
	}

	private int screenWidth;

	public void initData() {
		setTitleText("急性放射损伤");
		btnRight.setText("确定");

		rtogNames = getResources().getStringArray(R.array.rtog_array);
		levelNames = getResources().getStringArray(R.array.rtog_level);

		// Without a patientUID extra the uid is 0.
		int patientUid = getIntent().getIntExtra("patientUID", 0);
		btnRight.setOnClickListener(new RtogItemClickListener(this, patientUid));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// A supplied datasMap replaces the empty map, so earlier levels show as soon as the grid
		// is drawn.
		if (getIntent().hasExtra("datasMap")) {
			levelMap = (HashMap<Integer, Integer>)getIntent().getSerializableExtra("datasMap");
		}
		// Rows are half of a third of the screen width: on a 1080 px screen itemHeight is 360 and
		// each row is 180 px tall.
		adapter = new RtogAdapter(screenWidth / 3);
		gridView.setAdapter(adapter);
	}

	/**
	 * Builds one object per map entry holding organTissueNo and levelNo; HashMap order means the
	 * array is not sorted by position. If any entry still holds -1, it shows a toast and returns
	 * before the loading dialog or the request.
	 */
	public void submitRtogs(int patientUid) {
		JSONObject message = new JSONObject();
		try {
			message.put("dstPatientUID", patientUid);
			JSONArray rtogArray = new JSONArray();
			Iterator<Integer> iterator = levelMap.keySet().iterator();
			while (iterator.hasNext()) {
				JSONObject rtog = new JSONObject();
				Integer rtogIndex = iterator.next();
				Integer level = levelMap.get(rtogIndex);
				if(level < 0){
					ToastUtils.showToast(getApplicationContext(), "请先为病种选择等级");
					return;
				}
				rtog.put("organTissueNo", rtogIndex);
				rtog.put("levelNo", level);
				rtogArray.put(rtog);
			}
			message.put("rtogs", rtogArray);
		} catch (Exception e) {

		}
		// JSON errors above are swallowed, so the request still goes out with whatever the message
		// already holds.
		DialogHelper.showLoading(this);
		CachedRequest.request(this, message,
				"doctor/patient/rtog/modify", 1,
				new RtogSaveResponseListener(this));
	}

	class RtogAdapter extends BaseAdapter {
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final PatientRtogActivity activity = PatientRtogActivity.this;
		private int itemHeight;

		public RtogAdapter(int itemHeight) {
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			return rtogNames.length;
		}

		@Override
		public Object getItem(int position) {
			return rtogNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder of the row bound most recently; resetSelection reaches that row's level text
		 * through it, so getView must have run at least once first.
		 */
		RtogViewHolder holder;

		public class RtogViewHolder {
			CheckBox nameCheck;
			TextView levelText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_patient_rtog_item, null);
				holder = new RtogViewHolder();
				holder.nameCheck = (CheckBox) convertView
						.findViewById(R.id.showPatientRtogName);
				holder.levelText = (TextView) convertView
						.findViewById(R.id.showPatientRtogLevelShow);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						itemHeight / 2));
				convertView.setTag(holder);
			} else {
				holder = (RtogViewHolder) convertView.getTag();
			}
			holder.nameCheck.setText(rtogNames[position]);
			// The selected entry is drawn white on blue, and the radio panel is synced to its
			// stored level, or to no level when the map has no entry.
			if (rtogNames[position].equals(selectedName)) {
				holder.nameCheck.setChecked(true);
				holder.nameCheck
						.setBackgroundResource(R.color.blue);
				holder.nameCheck.setTextColor(getResources().getColor(
						R.color.white));
				holder.levelText.setTextColor(getResources().getColor(R.color.white));
				
				if(levelMap.containsKey(selectedIndex)){
					selectLevel(levelMap.get(position));
				} else{
					selectNoLevel();
				}
			} else {
				holder.nameCheck.setChecked(false);
				holder.nameCheck
						.setBackgroundResource(R.color.white);
				holder.nameCheck.setTextColor(getResources().getColor(
						R.color.black));
				holder.levelText.setTextColor(getResources().getColor(R.color.white));
			}
			// Cleared first because recycled rows keep their old text. Entries with a level then
			// show its name in blue, or in white when the entry is the checked one.
			holder.levelText.setText("");
			if (levelMap.containsKey(position)) {
				setLevelText(levelMap.get(position), holder.levelText);
				holder.nameCheck.setTextColor(getResources().getColor(R.color.blue));
				holder.levelText.setTextColor(getResources().getColor(R.color.blue));
				if (holder.nameCheck.isChecked()) {
					holder.nameCheck.setTextColor(getResources().getColor(R.color.white));
					holder.levelText.setTextColor(getResources().getColor(R.color.white));
				}
				
			} 
			// A new listener on each bind ties the checkbox to the position it currently shows.
			holder.nameCheck.setOnClickListener(new RtogPositionClickListener(
					this, position));
			return convertView;
		}
	}

	/**
	 * -1 clears the text and 0 to 4 index levelNames; any other value leaves the text unchanged.
	 */
	public void setLevelText(int level, TextView levelText) {
		if (level == -1) {
			levelText.setText("");
		} else if (level == 0) {
			levelText.setText(levelNames[0]);
		} else if (level == 1) {
			levelText.setText(levelNames[1]);
		} else if (level == 2) {
			levelText.setText(levelNames[2]);
		} else if (level == 3) {
			levelText.setText(levelNames[3]);
		} else if (level == 4) {
			levelText.setText(levelNames[4]);
		}
	}

	/**
	 * Values outside 0 to 4, including -1, change nothing; -1 is handled by selectNoLevel instead.
	 */
	public void selectLevel(int level) {
		switch (level) {
		case 0:
			selectLevel0();
			break;
		case 1:
			selectLevel1();
			break;
		case 2:
			selectLevel2();
			break;
		case 3:
			selectLevel3();
			break;
		case 4:
			selectLevel4();
			break;
		}
	}

	/**
	 * Removes the current item's level, clears the selection, hides the panel and unchecks the
	 * five level radios; noLevelRadio keeps its state.
	 */
	public void resetSelection() {
		this.levelMap.remove(selectedIndex);
		selectedLevel = -1;
		selectedIndex = -1;
		selectedName = null;
		adapter.holder.levelText.setText("");
		detailView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(false);
	}
	
	/**
	 * Adds selectedIndex with selectedLevel only when the key is new, then re-syncs the radios.
	 * The nested selectLevel call comes back here, finds the key present and stops, so this does
	 * not loop. An existing entry is never overwritten here.
	 */
	public void recordSelection(){
		if (!levelMap.containsKey(selectedIndex)){
			levelMap.put(selectedIndex, selectedLevel);
			if(selectedLevel == -1){
				selectNoLevel();
			} else
				selectLevel(selectedLevel);
		}
	}

	/**
	 * Unlike selectLevel0 to selectLevel4, this does not call recordSelection.
	 */
	public void selectNoLevel() {
		selectedLevel = -1;
		noLevelRadio.setChecked(true);
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(false);
	}

	/**
	 * Each selectLevelN checks the radio one place after its number, so level 0 checks
	 * levelOneRadio.
	 */
	public void selectLevel0() {
		selectedLevel = 0;
		noLevelRadio.setChecked(false);
		levelOneRadio.setChecked(true);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(false);
		recordSelection();
	}

	public void selectLevel1() {
		selectedLevel = 1;
		noLevelRadio.setChecked(false);
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(true);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(false);
		recordSelection();
	}

	public void selectLevel2() {
		selectedLevel = 2;
		noLevelRadio.setChecked(false);
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(true);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(false);
		recordSelection();
	}

	public void selectLevel3() {
		selectedLevel = 3;
		noLevelRadio.setChecked(false);
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(true);
		levelFiveRadio.setChecked(false);
		recordSelection();
	}

	public void selectLevel4() {
		selectedLevel = 4;
		noLevelRadio.setChecked(false);
		levelOneRadio.setChecked(false);
		levelTwoRadio.setChecked(false);
		levelThreeRadio.setChecked(false);
		levelFourRadio.setChecked(false);
		levelFiveRadio.setChecked(true);
		recordSelection();
	}

	@Override
	protected void onDestroy() {
		levelMap.clear();
		super.onDestroy();
	}
}
