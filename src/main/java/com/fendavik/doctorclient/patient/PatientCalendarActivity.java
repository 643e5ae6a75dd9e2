/*
 * Shows one patient's treatment calendar. Month markers come from one endpoint and the selected
 * day's detail from another. The detail fills radiotherapy progress blocks, RTOG and CTCAE
 * side-effect rows, chemotherapy plan rows and remarks. For future dates a side-effect level can
 * be changed through a popup list, which posts the new level and updates the row's label. The last
 * loaded day is kept in calendarDetail, and the side-effect helpers index into it by row position,
 * so a day must be loaded before rows are built or levels edited. Month results are cached by the
 * exact date string sent.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientCalendarDetail;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.entity.TreatmentPlan;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.view.calendarview.PatientCalendarView;
import com.fendavik.doctorclient.view.calendarview.PatientDateMode;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class PatientCalendarActivity extends BaseActivity {
	private PatientInfoDetail patientInfo;
	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	/**
	 * Filled only after a successful response that parses to a non-null list; a later forced load
	 * for the same string replaces the entry.
	 */
	private HashMap<String,List<PatientDateMode>> dateCache = new HashMap<>();
	/**
	 * Used only to redisplay chemo plan operation times after they are parsed with the server
	 * format.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The extras are read only when a "data" extra exists; otherwise patientInfo stays null and
	 * both loaders return at once, so the calendar stays empty. Runs after view injection because
	 * it uses calendarView.
	 */
	public void init() {
		if (getIntent().hasExtra("data")){
			patientInfo = (PatientInfoDetail) getIntent().getSerializableExtra("data");
			hospitalUid=getIntent().getStringExtra("hospitalUid");
			systemType=getIntent().getStringExtra("systemType");
			hospitalPatientUid=getIntent().getStringExtra("hospitalPatientUid");
			setTitleText("患者日历");
		}

		calendarView.setOnDateSelectedListener(new PatientCalendarView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(PatientDateMode pdm) {
				loadDayDetail(pdm.getDate());
			}
		});
		calendarView.setOnMonthChangedListener(new PatientCalendarView.OnMonthChangedListener() {
			@Override
			public void onMonthChanged(Calendar date) {
				String dateStr = DateFormats.SERVER_FORMAT.format(date.getTime());
				// A month change loads without forcing, so a date string fetched before is served
				// from dateCache with no request.
				loadMonthData(dateStr,false);
			}
		});
		// The first month load is forced so the cache is bypassed, and today's detail is fetched
		// at the same time.
		final Calendar cal = Calendar.getInstance();
		calendarView.setSelectedDate(cal);
		calendarView.refresh();
		String date = DateFormats.SERVER_FORMAT.format(cal.getTime());
		loadMonthData(date,true);
		loadDayDetail(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 16 is the one used when a chemo plan row opens ChemoManageActivity; the
		// month is reloaded with force so edits made there show up.
		if(requestCode==16 && resultCode == RESULT_OK){
			Calendar calendar = calendarView.getDefaultDate();
			Date date = calendar.getTime();
			String dateStr=DateFormats.SERVER_FORMAT.format(date);
			loadMonthData(dateStr,true);
			// The day detail is refetched only if the selected date falls in the same year and
			// month as the calendar's default date; otherwise only the month markers are
			// refreshed.
			if(calendarView.getSelectedDate()!=null && calendarView.getSelectedDate().get(Calendar.YEAR)==calendarView.getDefaultDate().get(Calendar.YEAR) && calendarView.getSelectedDate().get(Calendar.MONTH)==calendarView.getDefaultDate().get(Calendar.MONTH)){
				loadDayDetail(DateFormats.SERVER_FORMAT.format(calendarView.getSelectedDate().getTime()));
			}
		}

	}

	@ViewInject(R.id.ll_treatment)
	private LinearLayout treatmentLayout;
	/**
	 * Package visible because both level listeners compare their layout against this field by
	 * reference to pick RTOG or CTCAE handling.
	 */
	@ViewInject(R.id.ll_rtog_effect)
	LinearLayout rtogEffectLayout;
	@ViewInject(R.id.ll_chemo_effect)
	private LinearLayout chemoEffectLayout;
	@ViewInject(R.id.ll_rtogs)
	private LinearLayout rtogsLayout;
	@ViewInject(R.id.ll_chemos)
	private LinearLayout chemosLayout;
	@ViewInject(R.id.ll_remarks)
	private LinearLayout remarksLayout;
	@ViewInject(R.id.calendar_view)
	private PatientCalendarView calendarView;
	@ViewInject(R.id.ll_chemo_effect_plan)
	private LinearLayout chemoPlanLayout;
	/**
	 * Replaced on each successful day load; addSideEffectItem and both update methods read its
	 * side-effect lists by index.
	 */
	private PatientCalendarDetail calendarDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_calendar);
		// Injection must follow setContentView and precede init, which dereferences calendarView.
		ViewUtils.inject(this);
		init();
		// The button starts visible; a later day load may hide it through the chemo showAdd value.
		updateAddButton(1);
	}
	/**
	 * rtogKey is the row index into the current RTOG side-effect list and levelNo the dropdown row
	 * chosen. The request sends that side effect's key as organTissueNo and a single RTOG entry of
	 * type 1 with the level.
	 */
	public void updateRtogLevel(final int rtogKey, final int levelNo, final TextView textView){
		JSONObject reqParam = new JSONObject();
		// Taken from calendarDetail before the request, so the callback updates this same object
		// even if another day has been loaded meanwhile.
		final PatientCalendarDetail.SideEffect sideEffect = calendarDetail.getRts().getSideEffects().get(rtogKey);
		try {
			JSONArray rtogs = new JSONArray();
			JSONObject rtog = new JSONObject();
			reqParam.put("dstPatientUid",patientInfo.getPatientUid());
			reqParam.put("hospitalUid",hospitalUid);
			reqParam.put("systemType",systemType);
			reqParam.put("hospitalPatientUid",hospitalPatientUid);
			rtog.put("rtogType",1);
			rtog.put("levelNo",levelNo);
			rtogs.put(rtog);
			reqParam.put("organTissueNo",sideEffect.getKey());
			reqParam.put("rtogs",rtogs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.sendEncryptedRequest(this, reqParam, "doctor/patient/rtog/add", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.debug("reponse",response.toString());
				try {
					HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(),HttpResponse.class);
					// Only code 200 changes anything; on other codes the label and stored level
					// stay as they were.
					if(httpResponse.getCode()==200){
						String[] rtogLevel =getResources().getStringArray(R.array.rtog_level);
						// The dropdown shows the same rtog_level array, so the row index maps
						// straight to its text: choosing row 2 stores levelNo 2 and shows
						// rtog_level[2].
						String rtogStr = rtogLevel[levelNo];
						sideEffect.setLevelNo(levelNo);
						textView.setText(rtogStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Action 1 shows the right-hand button, which opens treatment management with the patient
	 * extras; any other value hides it.
	 */
	public void updateAddButton(int action){
		if(action==1){
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.to_treatmet_manager,0,0,0);
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(),TreatmentManageActivity.class);
					intent.putExtra("hospitalPatientUid",hospitalPatientUid);
					intent.putExtra("PatientUid",patientInfo.getPatientUid());
					intent.putExtra("hospitalUid",hospitalUid);
					intent.putExtra("systemType",systemType);
					intent.putExtra("data",patientInfo);
					startActivity(intent);

				}
			});
		}else{
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Every container is cleared and the section headers hidden first, so repeated day loads do
	 * not stack views. A null detail returns early and leaves the previous day's content on
	 * screen.
	 */
	public void showCalendarDetail(final PatientCalendarDetail detail){
		if(detail == null){
			return;
		}
		rtogsLayout.setVisibility(View.GONE);
		chemosLayout.setVisibility(View.GONE);
		treatmentLayout.removeAllViews();
		rtogEffectLayout.removeAllViews();
		chemoEffectLayout.removeAllViews();
		remarksLayout.removeAllViews();
		chemoPlanLayout.removeAllViews();
		if(detail.getRts()!=null){
			if(detail.getRts().getProgresses()!=null && detail.getRts().getProgresses().size()>0){
				rtogsLayout.setVisibility(View.VISIBLE);
				// One listener is shared by every progress title and plan area and always opens
				// the same treatment-process screen.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),PatienTreatmentProcessActivity.class);
						intent.putExtra("patientUid",patientInfo.getPatientUid());
						intent.putExtra("hospitalUid",hospitalUid);
						intent.putExtra("systemType",systemType);
						intent.putExtra("hospitalPatientUid",hospitalPatientUid);
						startActivity(intent);
					}
				};
				for(int i=0;i<detail.getRts().getProgresses().size();i++){
					PatientCalendarDetail.Progress progress=detail.getRts().getProgresses().get(i);
					View view = getLayoutInflater().inflate(R.layout.patient_calendar_treatment,null);
					if(!TextUtils.isEmpty(progress.getProgressName())){
						TextView titleText = (TextView)view.findViewById(R.id.text_rtog_title);
						titleText.setText("放疗阶段-");
						titleText.append(progress.getProgressName());
						titleText.setVisibility(View.VISIBLE);
						titleText.setOnClickListener(onClickListener);
					}
					final LinearLayout planLayout = (LinearLayout)view.findViewById(R.id.ll_plan);
					planLayout.setOnClickListener(onClickListener);
					final ImageView moreImage = (ImageView)view.findViewById(R.id.img_rtog_more);
					moreImage.setVisibility(View.GONE);

					// Step 6 uses the in-treatment layout with fraction groups; any other positive
					// step uses the alternate layout; a step of zero or below leaves the inflated
					// layout as it is.
					if(progress.getPlanList()!=null && progress.getPlanList().size()>0){
						for(int j=0;j<progress.getPlanList().size();j++){
							TreatmentPlan plan=progress.getPlanList().get(j);
							View planView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.patient_calendar_plan_item,null);
							if(progress.getStepNum() == 6){
								planView.findViewById(R.id.ll_in_treat).setVisibility(View.VISIBLE);
								planView.findViewById(R.id.ll_other_treat).setVisibility(View.GONE);
								TextView planNameText = (TextView)planView.findViewById(R.id.text_plan_name);
								LinearLayout groupLayout = (LinearLayout)planView.findViewById(R.id.ll_group);
								planNameText.setText(plan.getPlanName());
								// Each group becomes one line. Example: planNumber 25, addNumber
								// 3, sumBeamDose 50 gives "name：25+3次  50.00GY" followed by the
								// treated count and meterset to two decimals. Without groups, only
								// the treat count is appended to the plan name.
								if(plan.getFractionGroups()!=null && plan.getFractionGroups().size()>0){
									groupLayout.removeAllViews();
									for(int k=0;k<plan.getFractionGroups().size();k++){
										TreatmentPlan.Group group=plan.getFractionGroups().get(k);
										TextView groupText =new TextView(getApplicationContext());
										groupText.setTextColor(getResources().getColor(R.color.gray_text));
										groupText.setTextSize(13);
										groupText.setMaxLines(1);
										groupText.setEllipsize(TextUtils.TruncateAt.END);
										groupText.setPadding(0,6,0,0);
										groupText.setText("");
										groupText.append(group.getFractionName()+"：");
										groupText.append(""+group.getPlanNumber());
										if(group.getAddNumber()>0){
											groupText.append("+"+group.getAddNumber());
										}
										groupText.append("次 ");
										groupText.append(" "+ String.format("%.2f",group.getSumBeamDose())+"GY ");
										groupText.append(" 已治疗"+group.getAlreadyTreatmentNumber()+"次 ");
										groupText.append(" "+ String.format("%.2f",group.getAlreadyTreatmentMeterset())+"MU");
										groupLayout.addView(groupText);
									}
								}else{
									planNameText.append("："+plan.getTreatCount()+"次");
								}
							}
							else if(progress.getStepNum()>0){
								planView.findViewById(R.id.ll_in_treat).setVisibility(View.GONE);
								planView.findViewById(R.id.ll_other_treat).setVisibility(View.VISIBLE);
								TextView stepText = (TextView)planView.findViewById(R.id.text_step);
								TextView noteText = (TextView)planView.findViewById(R.id.text_note);
								TextView extraText = (TextView)planView.findViewById(R.id.text_extra);
								if(!TextUtils.isEmpty(plan.getNotes())){
									noteText.setText(plan.getNotes());
								}
								// Steps 1 to 4 and 11 add only the operator name with a label;
								// step 5 also shows the plan name, the fraction groups and a
								// review status. Other steps show only the notes.
								switch (progress.getStepNum()){

									case 1:
										if(plan.getOperName() != null && plan.getOperName().length()>0 ){
											extraText.append("登记人：" + plan.getOperName());
										}
										break;
									case 2:
										if(plan.getOperName() != null && plan.getOperName().length()>0 ){
											extraText.append("医生："+plan.getOperName());
										}
										break;
									case 3:
										if(plan.getOperName() != null && plan.getOperName().length()>0 ){
											extraText.append("医生："+plan.getOperName());
										}
										break;
									case 4:
										if(plan.getOperName() != null && plan.getOperName().length()>0 ){
											extraText.append("医生："+plan.getOperName());
										}
										break;

									case 5:
										if(plan.getPlanName()!=null && plan.getPlanName().length()>0){

											stepText.setText(plan.getPlanName());
										}
										// Clearing first lets the length check below put a newline
										// only between groups, not before the first.
										extraText.setText("");
										if(plan.getFractionGroups()!=null && plan.getFractionGroups().size()>0){
											for(int k=0;k<plan.getFractionGroups().size();k++){
												TreatmentPlan.Group group=plan.getFractionGroups().get(k);
												if(extraText.length()>0){
													extraText.append("\n");
												}
												extraText.append(group.getFractionName()+"：");
												extraText.append(""+group.getPlanNumber());
												if(group.getAddNumber()>0){
													extraText.append("+"+group.getAddNumber());
												}
												extraText.append("次 ");
												if(!TextUtils.isEmpty(plan.getType())){
													extraText.append("\b\b"+plan.getType());
												}

											}
										}
										// The status text replaces any notes set above. Statuses 1
										// to 3 also add the operator on a new line, while status 0
										// or an unknown status adds no operator line.
										if(plan.getStatus()==0){
											noteText.setText("未审核");
										}
										else if(plan.getStatus()==1){
											noteText.setText("已审核");
											if(plan.getOperName() != null && plan.getOperName().length()>0 ){
												extraText.append("\n审核人：" + plan.getOperName());
											}
										}
										else if(plan.getStatus()==2){
											noteText.setText("已会诊");
											if(plan.getOperName() != null && plan.getOperName().length()>0 ){
												extraText.append("\n会诊人：" + plan.getOperName());
											}
										}
										else if(plan.getStatus()==3){
											noteText.setText("已终止");
											if(plan.getOperName() != null && plan.getOperName().length()>0 ){
												extraText.append("\n终止人：" + plan.getOperName());
											}
										}
										break;
									case 11:
										if(plan.getOperName() != null && plan.getOperName().length()>0 ){
											extraText.append("添加人员：" + plan.getOperName());
										}
										break;

								}
								// Empty fields are hidden after filling, so missing data leaves no
								// blank rows.
								if(TextUtils.isEmpty(noteText.getText().toString())){
									noteText.setVisibility(View.GONE);
								}
								if(TextUtils.isEmpty(stepText.getText().toString())){
									stepText.setVisibility(View.GONE);
								}
								if(TextUtils.isEmpty(extraText.getText().toString())){
									extraText.setVisibility(View.GONE);
								}
							}
							// Only the first two plans (j 0 and 1) start visible; the rest wait
							// for the expand toggle.
							if(j>1){
								planView.setVisibility(View.GONE);
							}
							planLayout.addView(planView);
						}
						// The toggle appears only when more than two plans were added.
						if(planLayout.getChildCount()>2){
							moreImage.setVisibility(View.VISIBLE);
							moreImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Each plan from index 2 onward flips on its own. Since all of
									// them start hidden and flip together, they stay in step, and
									// the icon follows the state of the plan at index 2.
									for(int i=2;i<planLayout.getChildCount();i++){
										View planView = planLayout.getChildAt(i);
										if(planView.getVisibility()==View.VISIBLE){
											planView.setVisibility(View.GONE);
											if(i==2){
												moreImage.setImageResource(R.drawable.icon_down);
											}
										}else{
											planView.setVisibility(View.VISIBLE);
											if(i==2){
												moreImage.setImageResource(R.drawable.icon_up);
											}
										}
									}
								}
							});
						}
					}
					// The divider is hidden only on the last progress block and only when no RTOG
					// side effects follow it.
					if((detail.getRts().getSideEffects()==null || detail.getRts().getSideEffects().size()==0) && i==(detail.getRts().getProgresses().size()-1)){
						view.findViewById(R.id.divider_treatment).setVisibility(View.GONE);
					}
					treatmentLayout.addView(view);

				}
			}
			// Rows are built by index, and addSideEffectItem reads calendarDetail, which
			// loadDayDetail sets before this method runs.
			if(detail.getRts().getSideEffects()!=null && detail.getRts().getSideEffects().size()>0){
				rtogsLayout.setVisibility(View.VISIBLE);
				((View)rtogEffectLayout.getParent()).setVisibility(View.VISIBLE);
				for(int i=0;i<detail.getRts().getSideEffects().size();i++){
					addSideEffectItem(rtogEffectLayout, i);
				}
			}else{
				((View)rtogEffectLayout.getParent()).setVisibility(View.GONE);
			}
		}
		// Chemo side effects take the CTCAE path in addSideEffectItem because their parent is not
		// rtogEffectLayout.
		if(detail.getChemos()!=null && detail.getChemos().getSideEffects()!=null && detail.getChemos().getSideEffects().size()>0){
			chemosLayout.setVisibility(View.VISIBLE);
			((View)chemoEffectLayout.getParent()).setVisibility(View.VISIBLE);
			for(int i=0;i<detail.getChemos().getSideEffects().size();i++){
				addSideEffectItem(chemoEffectLayout, i);
			}
		}else{
			((View)chemoEffectLayout.getParent()).setVisibility(View.GONE);
		}

		// The chemo section header is shown here too, so plans alone make it visible even without
		// chemo side effects.
		if(detail.getChemos()!=null && detail.getChemos().getPlan()!=null && detail.getChemos().getPlan().size()>0){
			chemoPlanLayout.setVisibility(View.VISIBLE);
			chemosLayout.setVisibility(View.VISIBLE);
			for(int i=0;i<detail.getChemos().getPlan().size();i++){
				PatientCalendarDetail.ChemoPlan chemoPlan=detail.getChemos().getPlan().get(i);
				View view = getLayoutInflater().inflate(R.layout.patient_calendar_chemo_plan,null);
				TextView planNameText = (TextView)view.findViewById(R.id.text_plan_name);
				TextView planTitleView = (TextView)view.findViewById(R.id.text_plan_title);
				TextView stepText = (TextView)view.findViewById(R.id.text_step);
				TextView stateText = (TextView)view.findViewById(R.id.text_state);
				TextView timeText = (TextView)view.findViewById(R.id.text_time);
				// Types 1 to 3 get a fixed title; any other type keeps the title from the layout.
				if(chemoPlan.getTxType()==1){
					planTitleView.setText("诱导化疗");
				}else if(chemoPlan.getTxType()==2){
					planTitleView.setText("同期化疗");
				}else if(chemoPlan.getTxType()==3){
					planTitleView.setText("辅助化疗");
				}
				planNameText.setText(chemoPlan.getPlanName());
				stepText.setText("第"+chemoPlan.getCurrCourseNum()+"程");
				if(!TextUtils.isEmpty(chemoPlan.getCourseStatusDisplay())){
					stateText.setText(chemoPlan.getCourseStatusDisplay());
				}
				if(chemoPlan.getOperTime()!=null){
					// The operation type only picks the label placed before the time; other types
					// leave the time with no label.
					if(chemoPlan.getOperType()==1){
						timeText.setText("方案添加：");
					}
					else if(chemoPlan.getOperType()==2){
						timeText.setText("方案修改：");
					}

					// The time is parsed with DateFormats.SERVER_FORMAT and shown as yyyy-MM-dd
					// HH:mm:ss. If parsing fails, only the add or modify label remains.
					try {
						Date opDate = DateFormats.SERVER_FORMAT.parse(chemoPlan.getOperTime());
						timeText.append(dateTimeFormat.format(opDate));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
				// The operator name follows the time after four spaces, even when no time was
				// shown.
				if(chemoPlan.getOperatorName()!=null){
					timeText.append("    ");
					timeText.append(chemoPlan.getOperatorName());
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),ChemoManageActivity.class);
						intent.putExtra("chemoPlanUid",chemoPlan.getChemoPlanUid());
						intent.putExtra("hospitalPatientUid",hospitalPatientUid);
						intent.putExtra("hospitalUid",hospitalUid);
						intent.putExtra("systemType",systemType);
						intent.putExtra("data",patientInfo);
						intent.putExtra("key_is_add_chemo",false);
						// Started for result with code 16 so onActivityResult reloads the calendar
						// after the plan is changed.
						startActivityForResult(intent,16);
					}
				});
				chemoPlanLayout.addView(view);
			}
		}else{
			chemoPlanLayout.setVisibility(View.GONE);
		}

		// Each remark string gets its own inflated row; with none, the remarks block's parent is
		// hidden.
		if(detail.getRemarks()!=null && detail.getRemarks().length>0){
			((View)remarksLayout.getParent()).setVisibility(View.VISIBLE);
			for(int i=0;i<detail.getRemarks().length;i++){
				View view = getLayoutInflater().inflate(R.layout.patient_calendar_remarks_item,null);
				TextView remarkText = (TextView)view.findViewById(R.id.text_remark);
				remarkText.setText(detail.getRemarks()[i]);
				remarksLayout.addView(view);
			}
		}else{
			((View)remarksLayout.getParent()).setVisibility(View.GONE);
		}

	}

	/**
	 * date is both the request value and the cache key. Without isForce a cached list is shown
	 * with no request; with it the server is always asked.
	 */
	public void loadMonthData(final String date,boolean isForce){
		if(patientInfo==null){
			return;
		}
		if(dateCache.containsKey(date) && !isForce){
			List<PatientDateMode> pdms = dateCache.get(date);
			calendarView.setDate(pdms);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dstPatientUid",patientInfo.getPatientUid());
			jsonObject.put("hospitalUid",hospitalUid);
			jsonObject.put("systemType",systemType);
			jsonObject.put("hospitalPatientUid",hospitalPatientUid);
			jsonObject.put("date", date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(this, jsonObject, "doctor/patient/calendar/datas/v3p5", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.debug("日历数据",response.toString());
				DialogHelper.dismissLoading();
				try {
					HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(),HttpResponse.class);
					if(httpResponse.getCode()==200){
						// The decrypted data must be a JSON array; anything else throws, is caught
						// and printed, and leaves the calendar markers unchanged.
						JSONArray jsonArray = new JSONArray(httpResponse.getDecryptDataStr());
						Gson gson = new Gson();
						List<PatientDateMode> dateModes = gson.fromJson(jsonArray.toString(), new TypeToken<LinkedList<PatientDateMode>>(){}.getType());
						if(dateModes!=null){
							dateCache.put(date,dateModes);
						}
						calendarView.setDate(dateModes);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Day details are never cached, so each call sends a request and redraws the detail area.
	 */
	public void loadDayDetail(String date){
		if(patientInfo==null){
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dstPatientUid",patientInfo.getPatientUid());
			jsonObject.put("hospitalUid",hospitalUid);
			jsonObject.put("systemType",systemType);
			jsonObject.put("hospitalPatientUid",hospitalPatientUid);
			jsonObject.put("date",date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(this, jsonObject, "doctor/patient/calendar/list", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.debug("日历详情",response.toString());
				DialogHelper.dismissLoading();
				try {
					HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(),HttpResponse.class);
					if(httpResponse.getCode()==200){
						JSONObject dataJson = new JSONObject(httpResponse.getDecryptDataStr());
						// Assigned before showCalendarDetail runs because addSideEffectItem reads
						// this field rather than the parameter.
						calendarDetail = JsonUtils.fromJson2(dataJson.toString(),PatientCalendarDetail.class);
						PatientCalendarDetail.Chemo chemo =calendarDetail.getChemos();
						if(chemo!=null){
							// The add button follows the chemo showAdd value only when chemo data
							// is present; otherwise it keeps its last state.
							updateAddButton(chemo.getShowAdd());
						}
						showCalendarDetail(calendarDetail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Same flow as updateRtogLevel, but keyed by the side effect's aeKey with a ctcaes array that
	 * holds only the level, and named from cs_level.
	 */
	public void updateCtcaeLevel(int key, final int levelNo, final TextView textView){
		final PatientCalendarDetail.SideEffect sideEffect = calendarDetail.getChemos().getSideEffects().get(key);
		JSONObject reqParam = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("levelNo",levelNo);
			array.put(jsonObject);
			reqParam.put("dstPatientUid",patientInfo.getPatientUid());
			reqParam.put("hospitalUid",hospitalUid);
			reqParam.put("systemType",systemType);
			reqParam.put("hospitalPatientUid",hospitalPatientUid);
			reqParam.put("aeKey",sideEffect.getKey());
			reqParam.put("ctcaes",array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.sendEncryptedRequest(this, reqParam, "doctor/patient/ctcae/add", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(),HttpResponse.class);
					if(httpResponse.getCode()==200){
						String[] levelNames =getResources().getStringArray(R.array.cs_level);
						String levelName = levelNames[levelNo];
						sideEffect.setLevelNo(levelNo);
						textView.setText(levelName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * key is the row index into the current RTOG or chemo side-effect list, chosen by comparing
	 * parent with rtogEffectLayout by reference. The stored levelNo must be a valid index into the
	 * level array.
	 */
	public void addSideEffectItem(LinearLayout parent,final int key){
		View view = getLayoutInflater().inflate(R.layout.patient_calendar_effect_item,null);
		TextView levelText = (TextView)view.findViewById(R.id.text_level);
		TextView nameText = (TextView)view.findViewById(R.id.text_name);
		String level = null;
		if(parent == rtogEffectLayout){
			PatientCalendarDetail.SideEffect sideEffect =calendarDetail.getRts().getSideEffects().get(key);

			String[] rtogLevel =getResources().getStringArray(R.array.rtog_level);
			level = rtogLevel[sideEffect.getLevelNo()];
			if(sideEffect.getKey()!=null){
				// The RTOG key is parsed as a decimal index into rtog_array, so it must be numeric
				// and within that array's bounds.
				int rtogKey = Integer.parseInt(sideEffect.getKey());
				String[] rtog =getResources().getStringArray(R.array.rtog_array);
				nameText.setText(rtog[rtogKey]);
			}
		}else{
			PatientCalendarDetail.SideEffect sideEffect =calendarDetail.getChemos().getSideEffects().get(key);
			String[] levelNames =getResources().getStringArray(R.array.cs_level);
			level = levelNames[sideEffect.getLevelNo()];
			if(!TextUtils.isEmpty(sideEffect.getNameCn())){
				nameText.setText(sideEffect.getNameCn());
			}
		}
		if(level!=null){
			levelText.setText(level);
		}
		// The cutoff is the current time with the HOUR (12-hour) and MINUTE fields set to zero;
		// seconds and milliseconds keep their current values. Only a selected date later than this
		// cutoff gets an editable level.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR,0);
		cal.set(Calendar.MINUTE,0);
		if(calendarView.getSelectedDate().compareTo(cal)>0){
			levelText.setOnClickListener(new CalendarLevelClickListener(this,parent,key,levelText));
		}else{
			// Past rows are greyed and lose their drawable, and get no click listener, so their
			// level cannot be changed.
			levelText.setTextColor(getResources().getColor(R.color.gray_text));
			levelText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}

		parent.addView(view);
	}

	/**
	 * Builds a popup list of the RTOG or CTCAE level names. A row click forwards the row index as
	 * the level and then closes the popup. Any failure while building it is printed and no popup
	 * is shown.
	 */
	public void showLevelDropdown(View parent, boolean isRtog, final AdapterView.OnItemClickListener itemClickListener){
		try {
			String[] levels =null;
			if(isRtog){
				levels =getResources().getStringArray(R.array.rtog_level);
			}else{
				levels =getResources().getStringArray(R.array.cs_level);
			}
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_dropdown_menu,null);
			final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView listView = (ListView)view.findViewById(R.id.list);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.pop_dropdown_menu_item,R.id.text,levels);
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					if(itemClickListener!=null){
						itemClickListener.onItemClick(adapterView,view,position,id);
					}
					popupWindow.dismiss();
				}
			});
			// Focus, outside touch and a background drawable are set together so a tap outside the
			// popup closes it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorless)));
			int location[]=new int[2];
			parent.getLocationInWindow(location);//获取点在视图的位置
			// If the space below the anchor (decor height minus the anchor's window y) is less
			// than six anchor heights, the popup is shifted up by 6 heights plus 4. Example: decor
			// 1920, y 1700, height 60 gives 220 < 360, so the offset is -364.
			popupWindow.showAsDropDown(parent,0,getWindow().getDecorView().getMeasuredHeight()-location[1]<(6*parent.getHeight())?-(6*parent.getHeight()+4):0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
