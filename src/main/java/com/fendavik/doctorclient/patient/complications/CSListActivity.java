/*
 * Shows a patient's chemotherapy side-effect events as a list, where each row holds the dated
 * severity records of one event, and lets the user add, open or delete events. onCreate injects
 * the views, reads the patient and hospital identifiers from the intent, attaches the inner
 * adapter and posts the list request. onRequestSuccess and showError replace or clear sideList in
 * place; the adapter reads that list directly. refreshEmptyState then picks which add control is
 * visible. The add and edit screens are started with request code 17, and a return with result 33
 * or 34 reloads the list, while a delete removes the row locally.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.doctorclient.entity.ChemotherapySideData;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CSListActivity extends BaseRequestActivity {
	
	@ViewInject(R.id.list)
	private PullListView listView ;
	@ViewInject(R.id.text_add)
	private TextView addButton ;
	
	/**
	 * Filled and cleared in place, never reassigned, so the adapter, the add listener and the
	 * response handlers all work on the same list.
	 */
	private List<ChemotherapySide> sideList = new ArrayList<ChemotherapySide>() ;
	
	private PatientInfoDetail patientInfo ;
	private String patientUid ;
	private String hospitalUid,systemType,hospitalPatientUid;
	private byte isInHospital ;
	
	private MAdapter adapter ;
	
	/**
	 * Severity labels, indexed directly by a record's non-negative levelNo in getView.
	 */
	private String[] levelNames ;
	
	
	/**
	 * btnRight starts invisible here; initData makes it visible again, and refreshEmptyState
	 * settles both buttons once a response arrives.
	 */
	public void initView() {
		setTitleText("化疗副反应");
		btnRight.setText("添加");
		btnRight.setVisibility(View.INVISIBLE);
		addButton.setText("添加不良事件");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17 is the request code used for both the add and the edit screen; results 33 and 34 both
		// reload, and any other result leaves the list as it is.
		if(requestCode==17&&resultCode==33){
			DialogHelper.showLoading(this);
			loadCSList();
		}else if(requestCode==17&&resultCode==34){
			DialogHelper.showLoading(this);
			loadCSList();
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cs_list);
		//尝试将view初始化Ioc
		ViewUtils.inject(this);
		//初始化
		initView();
		//初始化data 
		initData();
		//初始化适配器
		initAdapter();
		//请求网络
		DialogHelper.showLoading(this);
		// Runs after initData so the request carries the identifiers, and after initAdapter so the
		// response handlers find an adapter to notify.
		loadCSList();

	}
	private void initAdapter(){
		adapter = new MAdapter();
		listView.setAdapter(adapter);
	}
	public void initData(){
		// Without this extra the identifiers stay null, and org.json drops keys that are put with
		// a null value, so the request goes out without them.
		if(getIntent().hasExtra("key_patientInfoDetail")){
			patientInfo = (PatientInfoDetail) getIntent().getSerializableExtra("key_patientInfoDetail");
			patientUid = patientInfo.getPatientUid() ;
			hospitalUid = getIntent().getStringExtra("hospitalUid");
			systemType = getIntent().getStringExtra("systemType");
			hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
			// The field's current value, 0, serves as the fallback when the extra is absent.
			isInHospital = getIntent().getByteExtra("key_isInHospital", isInHospital) ;
		}
		levelNames = getResources().getStringArray(R.array.cs_level) ;
		OnClickListener addListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),AdverseEventActivity.class);
				intent.putExtra("key_isInHospital", isInHospital);
				intent.putExtra("hospitalUid", hospitalUid);
				intent.putExtra("systemType", systemType);
				intent.putExtra("hospitalPatientUid", hospitalPatientUid);
				
				if(patientInfo!=null){
					intent.putExtra("key_my_patientInfoDetail",patientInfo);
				}
				// The existing events are passed on only when there are some; the cast relies on
				// sideList being an ArrayList, which is Serializable.
				if (sideList!=null &&sideList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key_add_dataList",(Serializable) sideList);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, 17);
			}
		};
		btnRight.setOnClickListener(addListener);
		addButton.setOnClickListener(addListener);
		addButton.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
	}
	
	public void loadCSList(){
		JSONObject json = new JSONObject() ;
		try {
			json.put("dstPatientUid", patientUid);
			json.put("systemType", systemType);
			json.put("hospitalPatientUid", hospitalPatientUid);
			json.put("hospitalUid", hospitalUid);
		} catch (JSONException e) {e.printStackTrace();}
		requestWithView(json, "doctor/patient/ctcae/list", listView);
	}
	/**
	 * A null or empty list shows the in-list add button and hides the title-bar one; otherwise it
	 * is the reverse, so one add control is visible at a time.
	 */
	public void refreshEmptyState(){
		if(sideList == null || sideList.size() == 0){
			addButton.setVisibility(View.VISIBLE) ;
			btnRight.setVisibility(View.INVISIBLE);
		}else{
			addButton.setVisibility(View.GONE) ;
			btnRight.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * On success the row is removed locally by its aeKey instead of reloading the list.
	 */
	public void deleteCSEvent(final String aeKey){
		JSONObject json = new JSONObject() ;
		try {
			json.put("dstPatientUid", patientUid);
			json.put("hospitalUid", hospitalUid);
			json.put("systemType", systemType);
			json.put("hospitalPatientUid", hospitalPatientUid);
			json.put("aeKey", aeKey);
		} catch (JSONException e) {e.printStackTrace();}
		ApiClient.sendEncryptedRequest(getApplicationContext(), json, "doctor/patient/ctcae/del", 1, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any code other than 200 leaves the list untouched. Otherwise only the first row
				// whose aeKey matches is removed, with TextUtils.equals also matching two nulls.
				HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class) ;
				if(res.getCode() != 200){
					ToastUtils.showToast(getApplicationContext(), "删除失败") ;
				}else{
					for(int i = 0 ; i < sideList.size() ; i++){
						if(TextUtils.equals(sideList.get(i).getAeKey(), aeKey)){
							sideList.remove(i) ;
							break ;
						}
					}
					adapter.notifyDataSetChanged();
					ToastUtils.showToast(getApplicationContext(), "删除成功") ;
					refreshEmptyState() ;
				}
			}
		});
	}
	@Override
	protected void showError(JSONObject response, int action, String error) {
		// A failed load empties the list so rows from a previous load are not left on screen.
		sideList.clear();
		refreshEmptyState() ;
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onRequestSuccess(JSONObject response, int action) {
		List<ChemotherapySide> cs = JsonParser.parseChemotherapySides(response) ;
		// A null parse result keeps the current rows, but the buttons and the adapter are still
		// refreshed.
		if(cs != null){
			sideList.clear();
			sideList.addAll(cs);
		}
		refreshEmptyState() ;
		adapter.notifyDataSetChanged();
		
	}
	
	public class MAdapter extends BaseAdapter {
		/**
		 * Record dates arrive as yyyyMMddHHmmss text and are shown at day precision as yyyy-MM-dd.
		 */
		private SimpleDateFormat	fromFormat	= new SimpleDateFormat(
				"yyyyMMddHHmmss");
		private SimpleDateFormat	toFormat	= new SimpleDateFormat(
				"yyyy-MM-dd");
		@Override
		public int getCount() {
			return sideList==null ? 0 : sideList.size();
		}
		@Override
		public Object getItem(int position) {
			return sideList==null ? null : sideList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, so every listener and child view below is set again for each
			// position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rtog_list_item,null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				
			final ChemotherapySide side = sideList.get(position) ;
			holder.organName.setText(side.getAeCn());

			holder.deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first button deletes; the second gets a null listener.
					DialogHelper.showDoubleButtonDialog( CSListActivity.this,
							"是否删除该不良事件下全部记录",
							new String[] { "确定", "取消" },
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteCSEvent(side.getAeKey());
									
								}
							}, null);
					
				}
			});	

			// A recycled row may still hold another event's records and listeners; events without
			// records stay unclickable.
			holder.injuryContainer.removeAllViews() ;
			holder.injuryContainer.setOnClickListener(null) ;
			((View)holder.organName.getParent()).setOnClickListener(null) ;
			if(side.getCtcaes()!=null && side.getCtcaes().size() > 0){
				for(int i = 0 ; i < side.getCtcaes().size() ; i++){
					ChemotherapySideData data = side.getCtcaes().get(i) ;
					View view = getLayoutInflater().inflate(R.layout.rtog_list_item_injury, null) ;
					TextView levelText = (TextView) view.findViewById(R.id.text_rtog_level) ;
					TextView dateText = (TextView) view.findViewById(R.id.text_rtog_date) ;
					View line = view.findViewById(R.id.dotted_line) ;
					// The dotted line is hidden above the first record and shown for the middle
					// ones. A last record with a negative level keeps the line's visibility from
					// its layout.
					if(i == 0){
						line.setVisibility(View.GONE) ;
					}else if(i==side.getCtcaes().size()-1 && data.getLevelNo() < 0){
						
					}else{
						line.setVisibility(View.VISIBLE) ;
					}
					// A negative levelNo means no severity, and the label is left empty after the
					// prefix.
					if(data.getLevelNo() >= 0)
						levelText.setText("严重程度 :  "+levelNames[data.getLevelNo()]);
					else
						levelText.setText("严重程度 :  ");
					
					//处理日期格式
					if(!TextUtils.isEmpty(data.getCtcaeDate())){
						// A ParseException jumps to the outer catch, so later records and the open
						// listener for this row are not set.
						Date d = fromFormat.parse(data.getCtcaeDate()) ;
						dateText.setText(toFormat.format(d));
					}
					
					holder.injuryContainer.addView(view) ;
				}
				// Tapping the records area or the row header opens the edit screen with the whole
				// event. Request code 17 lets onActivityResult reload the list when the screen
				// returns 33 or 34.
				OnClickListener openListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),AddCSActivity.class);
						intent.putExtra("data", side);
						intent.putExtra("hospitalUid", hospitalUid);
						intent.putExtra("systemType", systemType);
						intent.putExtra("hospitalPatientUid", hospitalPatientUid);
						intent.putExtra("patientUID", patientUid);
						startActivityForResult(intent,17);
					}
				};
				holder.injuryContainer.setOnClickListener(openListener) ;
				((View)holder.organName.getParent()).setOnClickListener(openListener) ;
			}
			}catch(Exception e){
				e.printStackTrace() ;
			}
			return convertView;
			
		}
		class ViewHolder {
			@ViewInject(R.id.text_organ)
			TextView organName ;
			@ViewInject(R.id.btn_delete)
			Button deleteButton ;
			@ViewInject(R.id.ll_injury)
			LinearLayout injuryContainer ;
		}
	}

}
