/*
 * Shows the doctor's patients in pages of 20 from either the in-hospital or the out-hospital
 * endpoint, with keyword search and a filter popup. `createContentView` starts the first
 * in-hospital page and the filter-condition request together. The `loading` flag keeps a second
 * list request from starting while one is in flight. `outHospital` picks the endpoint, and
 * `selectedOptions` holds the chosen filters. `refresh` reloads just one row, identified by a
 * patient id. `showFilterPopup` builds the popup from `filterTypes` on its first call and then
 * only shows it again.
 */
package com.fendavik.doctorclient.patient;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.adapter.PatienListAdapter;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.FilterType;
import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.LocalCache;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientIndexFragment extends  BaseFragment{

	EditText searchEdit;
	TextView hintText;
	Button chooseButton;
	private Button searchButton;
	PullListView listView;
	/**
	 * Handed to `PatienListAdapter` by reference, so changes to this list show up through the
	 * adapter.
	 */
	List<PatientInfo> patients=new ArrayList<PatientInfo>();
	List<FilterType> filterTypes;
	/**
	 * Maps a filter type id, as a decimal string, to the chosen options keyed by option id
	 * strings; the keys are turned back into ints with `Integer.parseInt` when a request is built.
	 */
	Map<String,Map<String,String>> selectedOptions;
	Map<String,String> optionNames;
	PopupWindow filterPopup;
	/**
	 * A zero-based page index: the page loads start at `page*20`, so page 2 starts at row 40.
	 */
	int page;
	/**
	 * Set to true when an in- or out-hospital request starts; while it is true, both load methods
	 * return without sending anything.
	 */
	boolean loading;
	boolean fetchAll;
	/**
	 * While true, the in-hospital request ignores `selectedOptions`.
	 */
	boolean noFilter=true;
	boolean outHospital;
	/**
	 * -1 means no row is chosen, and `refresh` then loads nothing.
	 */
	int selectedIndex=-1;
	PatienListAdapter adapter;
	String keyword;
	/**
	 * Stays 0 if no doctor info is cached, which hides the in/out radio buttons in the popup.
	 */
	private int roleNo;
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_patient_index, null);
		hintText = (TextView) v.findViewById(R.id.text_hint);
		searchEdit = (EditText) v.findViewById(R.id.edit_search);
		chooseButton = (Button) v.findViewById(R.id.btn_chose);
		searchButton = (Button) v.findViewById(R.id.btn_search);
		listView = (PullListView) v.findViewById(R.id.list);
		initList();
		filterTypes=new ArrayList<FilterType>();
		selectedOptions=new HashMap<String,Map<String,String>>();
		DialogHelper.showLoading(getActivity());
		loadInPatientsPage();
		loadFilterConditions();
		return v;
	}

	public void initList() {
		DoctorInfo info=AccountManager.getInstance().getDoctorInfo(getActivity());
		if(info!=null)
		{
			roleNo=info.getRoleNo();
		}
		adapter = new PatienListAdapter(getActivity(), patients);
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new LoadMoreListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));		
		chooseButton.setOnClickListener(new FilterOpenClickListener(this));
		listView.setOnItemClickListener(new PatientItemClickListener(this));
	}
	@Override
	public void refresh(Object obj) {
		// `instanceof` already rules out null. The loop keeps the last matching index, and if no
		// patient matches, `selectedIndex` keeps its earlier value.
		if(obj!=null&&obj instanceof Integer){
			int patientId=(Integer)obj;
			for(int i=0;i<patients.size();i++){
				if(patients.get(i).getPatientUID()==patientId){
					selectedIndex=i;
				}
			}
		}
		if(outHospital&&selectedIndex!=-1){
			// Start `selectedIndex` with a count of 1 fetches just that row's position, which also
			// makes the in-hospital request skip the cache.
			loadOutPatients(selectedIndex,1);
		}else{
			if(selectedIndex!=-1)loadInPatients(selectedIndex,1);
		}
	}

	public void loadFilterConditions() {
		JSONObject params = new JSONObject();	
		CachedRequest.request(getActivity(), params, "patient/list/condition/get", 1,
				new FilterLoadListener(this),new FilterLoadErrorListener(this));
	}

	public void loadInPatientsPage() {
		loadInPatients(page * 20, 20);
	}

	public void loadInPatients(int startNo,int rowCount) {
		if (!loading) {
			loading = true;
			// Order matters. A single-row reload sets 0, fetchAll then overrides with -1, and a
			// keyword or filter conditions later force 0 (the cache key is method+startNo only).
			long expired=LocalCache.getServerTime();
			 if(rowCount==1)expired=0;
			if(fetchAll){expired=-1;}
			
			JSONObject params = new JSONObject();
			try {
				String keyWord=searchEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(keyWord)) {
					params.put("keyWord", keyWord);
					// A non-empty keyword replaces the filter conditions completely, even when
					// filters are active.
					expired=0;
				} else {
					if(!noFilter){
						JSONArray conditions = new JSONArray();
						// For example, {"3": {"12":…, "15":…}} becomes
						// [{"filterType":3,"optionIds":[12,15]}].
						if(selectedOptions.size()>0)
						{
							for(String filterType:selectedOptions.keySet())
							{
								JSONObject json=new JSONObject();
								json.put("filterType", Integer.parseInt(filterType));
								Map<String,String> options=selectedOptions.get(filterType);
								JSONArray optionIds=new JSONArray();
								for(String optionId:options.keySet())
								{
									optionIds.put(Integer.parseInt(optionId));
								}
								json.put("optionIds", optionIds);
								conditions.put(json);
							}
						}
						// When nothing is selected, the request carries no conditions and keeps
						// its cache expiry.
						if(conditions.length()>0)
						{
							 params.put("conditions", conditions);
							 expired=0;
						}
					}
				}
				params.put("startNo",startNo);		
				params.put("rowCount",rowCount);
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			Log.i("params", params.toString());
			CachedRequest.request(getActivity(), params,
					"doctor/inhospital/patient/list", 1,
					new InHospitalListener(this,rowCount, params),new OutHospitalErrorListener(this, rowCount), expired);
		}
	}

	public void loadOutPatientsPage() {
		loadOutPatients(page * 20, 20);
	}

	/**
	 * Sends only the paging values, with no keyword or filters, and uses `CachedRequest`'s default
	 * expiry.
	 */
	public void loadOutPatients(int startNo,int rowCount) {
		if (!loading) {
			loading = true;
			JSONObject params = new JSONObject();
			try {
				params.put("startNo",startNo);
				params.put("rowCount",rowCount);;
			} catch (Exception e) {
				e.printStackTrace();
			}
			CachedRequest.request(getActivity(), params,
					"doctor/outhospital/patient/list", 1,
					new OutHospitalListener(this,rowCount),
					new LoadingResetErrorListener(this));
		}
	}

	/**
	 * The popup is built only while `filterPopup` is null; later calls show the same view, so
	 * changes to `filterTypes` after the first build are not shown.
	 */
	public void showFilterPopup() {
		if (filterTypes == null)
			filterTypes = new ArrayList<FilterType>();

		if (filterPopup == null) { // 第一次创建界面
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View filterView = inflater.inflate(R.layout.patient_list_filter,
					null);
			final TextView outText = (TextView) filterView
					.findViewById(R.id.text_out_hospital);
			final LinearLayout typeLayout = (LinearLayout) filterView
					.findViewById(R.id.ll_filter_type);

			final RadioButton inRadio = (RadioButton) filterView
					.findViewById(R.id.rbtn_in_hospital);
			RadioButton outRadio = (RadioButton) filterView
					.findViewById(R.id.rbtn_out_hospital);
			// Without permission 1029, the in-hospital radio's parent row is hidden, whatever the
			// role check below sets.
			if(!AccountManager.getInstance().hasPermission(getActivity(), 1029)){
				View v=(View) (inRadio.getParent());
				v.setVisibility(View.GONE);
			}
			final Button submitButton = (Button) filterView
					.findViewById(R.id.btn_submit);
			Button applyButton = (Button) filterView
					.findViewById(R.id.btn_default);
			
		 // Only role numbers 1, 7 and 8 see the in/out choice.
		 if(roleNo==1||roleNo==7||roleNo==8){
				inRadio.setVisibility(View.VISIBLE);
				outRadio.setVisibility(View.VISIBLE);
			}else{
				inRadio.setVisibility(View.GONE);
				outRadio.setVisibility(View.GONE);
			}
			
			submitButton.setOnClickListener(new FilterConfirmClickListener(this,
					inRadio));
			inRadio.setOnCheckedChangeListener(new FilterCheckedListener(
					this, typeLayout, applyButton, submitButton));
			outRadio.setOnCheckedChangeListener(new FilterTextCheckedListener(this, outText, applyButton, submitButton));

			// 创建筛选类别

			final List<GrideAdapter> gridAdapters = new ArrayList<GrideAdapter>();
			for (int i = 0; i < filterTypes.size(); i++) {
				FilterType filterType = filterTypes.get(i);
				View view = inflater.inflate(
						R.layout.patient_list_filter_item, null);
				TextView nameView = (TextView) view
						.findViewById(R.id.text_type_name);
				nameView.setText(filterType.getFilterName());

				GridView gridView = (GridView) view
						.findViewById(R.id.grid_chose);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox_all);

				// The "all" box starts checked only when every option of that type is selected.
				if (selectedOptions
						.containsKey(filterType.getFilterType() + "")) {
					Map<String, String> opts = selectedOptions.get(filterType
							.getFilterType() + "");
					if (filterType.getOptions() != null) {
						if (filterType.getOptions().size() == opts.size()) {
							checkBox.setChecked(true);
						}
					}
				}

				GrideAdapter adapter = new GrideAdapter(filterType);
				gridView.setAdapter(adapter);

				gridAdapters.add(adapter);
				gridView.setOnItemClickListener(new FilterOptionClickListener(
						this, adapter, checkBox, submitButton));

				checkBox.setOnCheckedChangeListener(new FilterAllCheckedListener(this, filterType, adapter,
								submitButton));
				// Types with select type 1 get no "all" box.
				if (filterType.getSelectType() == 1) {
					checkBox.setVisibility(View.GONE);
				}
				typeLayout.addView(view);
			}
			applyButton
					.setOnClickListener(new FilterApplyClickListener(this, typeLayout,
							gridAdapters));
			// Submit starts enabled only if some filter is already selected.
			if (selectedOptions.size() > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
			// A full-screen, focusable popup anchored 10 pixels below the filter button.
			filterPopup = new PopupWindow(filterView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			filterPopup.setOnDismissListener(new PopupDismissListener(this));
			filterPopup.setFocusable(true);
			filterPopup.setOutsideTouchable(true);
			ColorDrawable color = new ColorDrawable(getResources().getColor(
					R.color.white));
			filterPopup.setBackgroundDrawable(color);
			filterPopup.showAsDropDown(chooseButton, 0, 10);
		} else {
			filterPopup.showAsDropDown(chooseButton, 0, 10);
		}
	}

	public class GrideAdapter extends BaseAdapter {

		private FilterType filterType;
		private List<FilterType.FilterOption> options;

		public GrideAdapter(FilterType filterType) {
			super();
			this.filterType = filterType;
			this.options = filterType.getOptions();
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh row is inflated on every call instead of reusing `convertView`, and options that
		 * are already selected are drawn disabled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterType.FilterOption filterOpt = options.get(position);
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.patient_list_filter_gride_item, null);
			TextView textName = (TextView) convertView
					.findViewById(R.id.text_option_name);
			textName.setText(filterOpt.getOptionName());
			textName.setEnabled(true);
			// Uses the same string form as the keys of `selectedOptions`, so the lookup matches.
			String filterId = "" + filterType.getFilterType();
			if ((selectedOptions.containsKey(filterId))) {
				Map<String, String> opts = selectedOptions
						.get(filterId);
				if (opts.containsKey(filterOpt.getOptionID() + "")) {
					textName.setEnabled(false);
				}
			}
			return convertView;
		}

		public FilterType getFilterType() {
			return filterType;
		}

		public void setFilterType(FilterType filterType) {
			this.filterType = filterType;
		}

	}

}
