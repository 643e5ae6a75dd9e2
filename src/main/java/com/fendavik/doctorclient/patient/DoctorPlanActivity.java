/*
 * Shows a patient's plan list in a swipe list with a header row and an add-row footer, loads it
 * from the server and collects local edits so they can be sent as one batch. New rows go into both
 * plans and addedPlans, removed record uids go into deletedPlanUids, and changed rows are gathered
 * in the adapter's updatePlansList. savePlans checks the new rows and then posts all three sets to
 * the edit endpoint. Responses, scrolling and touch handling go to listener and task classes built
 * with this activity, which reach its package-visible fields. Unless saved is set, the back key
 * runs a silent save before finishing.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.adapter.SwipeAdapter;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorPlan;
import com.fendavik.doctorclient.entity.Plan;
import com.fendavik.doctorclient.view.SwipeListView;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorPlanActivity extends BaseActivity {

	/**
	 * Read from the "patientUID" intent extra, 0 when absent, and sent as dstPatientUID by both
	 * loadPlans and savePlans.
	 */
	private int patientUid;
	List<Plan> plans = new ArrayList<Plan>();
	List<DoctorPlan> doctorPlans = new ArrayList<DoctorPlan>();
	/**
	 * Plan dates are kept as 14-digit yyyyMMddHHmmss strings; addPlan depends on this fixed layout
	 * when it cuts the year out with substring(0, 4).
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SwipeAdapter adapter;
	List<Plan> addedPlans = new ArrayList<Plan>();
	List<Integer> deletedPlanUids = new ArrayList<Integer>();
	/**
	 * Modes for savePlans: the two silent modes suppress the validation toasts, while submitMode
	 * shows them.
	 */
	final int silentBackMode = 1001, silentSaveMode = 1002, submitMode = 1003;
	SwipeListView listView;
	private View headerView, footerView;
	/**
	 * scrollToTargetPlan searches plans for this record uid and stores the matching index in
	 * targetPosition.
	 */
	int targetPlanRecordUid;
	int targetPosition;
	boolean saved;
	/**
	 * Set by savePlans when it rejects a new row; addPlan passes it to adapter.showOrHide.
	 */
	boolean hasEmptyInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_plan_cycle);
		
		setTitleText("医嘱计划");
		
		initViews();
		initData();
	}
	
	/**
	 * Linear search that stops at the first matching row; with no match nothing is scrolled. The
	 * scroll task is posted to the list's message queue instead of running inline.
	 */
	public void scrollToTargetPlan(){
		for(int i=0; i<plans.size(); i++){
			if(plans.get(i).getPatientPlanRecordUid()==targetPlanRecordUid){
				targetPosition = i;
				listView.post(new ScrollToSelectionTask(this));
				break;
			}
		}
	}
	
	public void initViews(){
		listView = (SwipeListView) findViewById(R.id.swipelistview);
		
		headerView = getLayoutInflater().inflate(R.layout.activity_doctor_plan_title, null);
		// initViews runs before initData, so the header and footer are attached before setAdapter
		// is called.
		listView.addHeaderView(headerView);
		
		footerView = getLayoutInflater().inflate(R.layout.activity_doctor_plan_add, null);
		listView.addFooterView(footerView);

		footerView.setOnClickListener(new SavePlanClickListener(this));
		listView.setOnTouchListener(new PlanTouchListener(this));
	}

	public void initData(){
		patientUid = getIntent().getIntExtra("patientUID", 0);
		
		btnRight.setOnClickListener(new EditToggleClickListener(this));
		btnLeft.setOnClickListener(new PlanBackClickListener(this));
		
		// The adapter gets the same plans list object that addPlan appends to, so new rows show up
		// after addOrUpdate.
		adapter = new SwipeAdapter(this, plans, listView.getRightViewWidth(), new PlanSwipeListener(this), listView);
		listView.setAdapter(adapter);
		loadPlans();
	}

	public void addPlan(){
		if(plans==null){
			plans = new ArrayList<Plan>();
		}
		
		// With existing rows, the new date comes from the last row: if this year is at least the
		// last row's year, that year is kept and the rest is taken from now. Example: last
		// 20230105093000, now 20240310120000 gives 2023 + 0310120000 = 20230310120000; otherwise
		// the last date is copied unchanged.
		if(plans.size()>0){
			String timeString = dateFormat.format(new Date());
			String lastPlanDate = plans.get(plans.size()-1).getPlanStudyDate();
			int nowYear = Integer.parseInt(timeString.substring(0, 4));
			int lastYear = Integer.parseInt(lastPlanDate.substring(0, 4));
			if(nowYear >= lastYear){
				lastPlanDate = lastPlanDate.substring(0,4) + timeString.substring(4);
			}
			
			// The label counts rows from 1, so with three rows already present the new one reads
			// 第4次.
			Plan plan = new Plan(0, "第" + (plans.size()+1) + "次", lastPlanDate, "");
			addedPlans.add(plan);
			plans.add(plan);
		}
		else {
			Plan plan = new Plan(0, "第1次", dateFormat.format(new Date()), "");
			plans.add(plan);
			addedPlans.add(plan);
			// The first row also makes the right-hand button visible.
			btnRight.setVisibility(View.VISIBLE);
		}
		// Marks the new last index for the adapter before it refreshes.
		adapter.onTextChangPosition = plans.size() -1 ;
		adapter.addOrUpdate(true);
		adapter.showOrHide(hasEmptyInput);
		listView.setSelection(plans.size()-1);
	}

	public void loadPlans() {
		JSONObject post = new JSONObject();
		try {
			post.put("dstPatientUID", patientUid);
		} catch (Exception e) {

		}
		DialogHelper.showLoading(this);

		CachedRequest.request(this, post, "doctor/patient/plans/advice/list", 1, new PlanLoadResponseListener(this));

	}

	public void savePlans(int mode){
		try {
			KeyboardUtil.hideKeyboard(this);
			// Nothing pending in any of the three sets means no request and no loading dialog.
			if(addedPlans.size()==0 && deletedPlanUids.size()==0 && adapter.updatePlansList.size()==0){
				return;
			}
			// Only added rows are checked here; rows in updatePlansList are sent without this
			// check.
			for(int i=0; i<addedPlans.size() ;i++){
				Plan addplan = addedPlans.get(i);
				if(addplan.getPlanStudyName().equals("") && addplan.getPlanStudyName().length()==0){
					if(mode==silentBackMode || mode ==silentSaveMode){
						
					}
					else {
						ToastUtils.showToast(getApplicationContext(), "请添加内容！");
					}
					// The first failing row stops the whole save, so nothing is posted and the
					// button is relabelled so the user can retry.
					hasEmptyInput = true;
					btnRight.setText("保存");
					return;
				}
				else if(addplan.getPlanStudyName().length()>0 && addplan.getPlanStudyName().length()<2){
					if(mode==silentBackMode || mode ==silentSaveMode){
						
					}
					else {
						ToastUtils.showToast(getApplicationContext(), "检查内容长度至少2位");
					}
					hasEmptyInput = true;
					btnRight.setText("保存");
					return;
				}
			}
		} catch (Exception e) {
			// An exception while checking is only printed, and the request below is still built
			// and sent.
			e.printStackTrace();
		}
	
		// The body holds dstPatientUID and, only when non-empty, addPlans (date and name),
		// delPlans (record uid only) and updatePlans (record uid, date and name).
		JSONObject post = new JSONObject();
		try {
			post.put("dstPatientUID", patientUid);

			// 新增的计划
			if(addedPlans.size()>0){
				JSONArray addArray = new JSONArray();
				for (int i = 0; i < addedPlans.size(); i++) {
					JSONObject p = new JSONObject();
					Plan plan = addedPlans.get(i);
					p.put("planStudyDate", plan.getPlanStudyDate());
					p.put("planStudyName", plan.getPlanStudyName());
					addArray.put(p);
				}
				post.put("addPlans", addArray);
				System.out.println("添加===》》"+addArray.toString());
			}
			if(deletedPlanUids.size()>0){
				JSONArray deleteArray = new JSONArray();
				for (int j = 0; j < deletedPlanUids.size(); j++) {
					JSONObject pd = new JSONObject();
					pd.put("patientPlanRecordUid", deletedPlanUids.get(j));
					deleteArray.put(pd);
				}
				post.put("delPlans", deleteArray);
				System.out.println("删除===》》"+deleteArray.toString());
			}

			if(adapter.updatePlansList.size()>0){
				// 被修改过的计划
				JSONArray updateArray = new JSONArray();
				for (int k = 0; k < adapter.updatePlansList.size(); k++) {
					JSONObject pu = new JSONObject();
					Plan updatePlan = adapter.updatePlansList.get(k);
					pu.put("patientPlanRecordUid",
							updatePlan.getPatientPlanRecordUid());
					pu.put("planStudyDate", updatePlan.getPlanStudyDate());
					pu.put("planStudyName", updatePlan.getPlanStudyName());
					updateArray.put(pu);
				}
				post.put("updatePlans", updateArray);
				System.out.println("修改===》》"+updateArray.toString());
			}

		} catch (Exception e) {

		}
		DialogHelper.showLoading(this);

		CachedRequest.request(this, post, "doctor/patient/plans/advice/edit", 1, new PlanReloadResponseListener(this));
	}

	Handler handler = new PlanHandler(this); 
	 
	/**
	 * Back sends pending edits in silent mode and then finishes even if savePlans returned early
	 * on a bad row. False is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(!saved){
				savePlans(silentBackMode);
			}
			finish();
		}
		return false;
	}	
}
