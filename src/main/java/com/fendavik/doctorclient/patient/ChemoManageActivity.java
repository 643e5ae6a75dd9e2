/*
 * Screen for creating or editing one chemotherapy plan of a patient, the mode chosen by the
 * key_is_add_chemo extra. onCreate reads the intent extras, wires the listeners and fires coded
 * requests: 258 loads the stored plan (edit mode only), 259 the radiotherapy schedule, and 256 the
 * plan name list when a disease is known. onRequestSuccess routes each reply by its code, filling
 * the form through populateForm, refilling the shared chemoPlans list or showing the radiotherapy
 * row. Fields such as txType, courseStatus, isRemind and beginDateTime hold the values that the
 * save button checks and posts as request 257, after which the screen closes with RESULT_OK.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.entity.ChemoDate;
import com.fendavik.doctorclient.entity.ChemoManager;
import com.fendavik.doctorclient.entity.ChemoPlan;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.doctorclient.util.DateUtil;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.view.calendarview.CalendarView;
import com.fendavik.doctorclient.view.calendarview.DateMode;
import com.fendavik.support.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

//化疗接口
public class ChemoManageActivity extends BaseRequestActivity {

	private TextView tv_name;//姓名
	private TextView tv_disease;//诊断
	private RadioGroup rg_chemo;//治疗方式
	private RadioButton rb_chemo_01;//治疗方式选择一
	private RadioButton rb_chemo_02;//治疗方式选择二
	private RadioButton rb_chemo_03;//治疗方式选择三
	private EditText ed_chemo;//化疗方案
	private ImageView iv_chemo;
	private TextView tv_number;//疗程数
	private ImageView iv_number;
	private TextView tv_start_time;//开始时间
	private TextView tv_chome_start_time;//放疗开始时间
	private EditText ed_cycle;//疗程周期
	private TextView tv_current_number;//当前疗程
	private RadioGroup rg_state;//状态
	private RadioButton rb_state_01;//状态选择一
	private RadioButton rb_state_02;//状态选择二
	private RadioButton rb_state_03;//状态选择三
	private CheckBox cb_state;//提醒
	private TextView tv_ahead;//提前
	private ImageView iv_ahead;
	private LinearLayout ll_current_number;//当前疗程布局
	private LinearLayout ll_state;//状态布局
	private LinearLayout ll_ahead;//提前布局
	private ScrollView listScrollView;
	
	/**
	 * Shared by reference with the plan picker bound in setupListeners; the reply to request 256
	 * refills it in place, so the picker sees loaded plans without being rebound.
	 */
	private List<ChemoPlan> chemoPlans = new ArrayList<ChemoPlan>();
	
	private PatientInfoDetail patientInfo;
	/**
	 * Read with a default of 0, which it keeps in add mode; it is only sent with the save request
	 * when editing.
	 */
	private Integer chemoPlanUid;
	private String hospitalPatientUid;
	private String hospitalUid;
	private String systemType;
	private Integer txType = 1;//治疗类型
	private Integer courseStatus = 1;//疗程状态
	private Integer isRemind = 0;//是否需要提醒
	/**
	 * Stays null while reminders are off; the save handler derives it from the tv_ahead label, and
	 * a null value drops the key from the posted JSON.
	 */
	private Integer remindAdvanceDay;//需要提前天数
	private boolean isAddChemo = false;//是否是添加方案
	
	/**
	 * Kept in the yyyyMMddHHmmss submit format, unlike the yyyy-MM-dd text shown in tv_start_time.
	 */
	private String beginDateTime;//开始日期
	/**
	 * True for course statuses 1 to 4 after populateForm; it decides whether the start date stays
	 * editable and whether the current-course and state rows show.
	 */
	private boolean isPlanLocked = false;//方案是否锁定
	
	private ChemoManager chemoManager;//化疗信息
	
	/**
	 * Set once request 259 returns a date; selectChemoType reads it to show the radiotherapy start
	 * row for type 2 only.
	 */
	private boolean hasChemoStartTime = false;//是否已获取放疗开始时间
	/**
	 * formatSubmit builds the value posted as beginDate, and format builds the text shown and
	 * parsed in tv_start_time; both use the device's default locale and time zone.
	 */
	private SimpleDateFormat formatSubmit = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Must run before anything touches a view field; onCreate calls it right after setContentView.
	 */
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		rg_chemo = (RadioGroup) findViewById(R.id.rg_chemo);
		rb_chemo_01 = (RadioButton) findViewById(R.id.rb_chemo_01);
		rb_chemo_02 = (RadioButton) findViewById(R.id.rb_chemo_02);
		rb_chemo_03 = (RadioButton) findViewById(R.id.rb_chemo_03);
		ed_chemo = (EditText) findViewById(R.id.ed_chemo);
		iv_chemo = (ImageView) findViewById(R.id.iv_chemo);
		tv_number = (TextView) findViewById(R.id.tv_number);
		iv_number = (ImageView) findViewById(R.id.iv_number);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_chome_start_time = (TextView) findViewById(R.id.tv_chome_start_time);
		ed_cycle = (EditText) findViewById(R.id.ed_cycle);
		tv_current_number = (TextView) findViewById(R.id.tv_current_number);
		rg_state = (RadioGroup) findViewById(R.id.rg_state);
		rb_state_01 = (RadioButton) findViewById(R.id.rb_state_01);
		rb_state_02 = (RadioButton) findViewById(R.id.rb_state_02);
		rb_state_03 = (RadioButton) findViewById(R.id.rb_state_03);
		cb_state = (CheckBox) findViewById(R.id.cb_state);
		tv_ahead = (TextView) findViewById(R.id.tv_ahead);
		iv_ahead = (ImageView) findViewById(R.id.iv_ahead);
		ll_current_number = (LinearLayout) findViewById(R.id.ll_current_number);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		ll_ahead = (LinearLayout)findViewById(R.id.ll_ahead);
		listScrollView = (ScrollView) findViewById(R.id.list);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_chemo_manage);
		
		// Touches only the inherited btnRight, so it can run before initView; the click handler
		// reads the form fields only later, when tapped.
		setupSaveButton();
		initView();
		// New plans start today: the same instant is written as yyyy-MM-dd for display and as
		// yyyyMMddHHmmss for submission, so the submitted value carries the current time of day.
		Date today = new Date(System.currentTimeMillis());
		tv_start_time.setText(format.format(today));
		beginDateTime = formatSubmit.format(today);
		
		// chemoPlanUid falls back to 0 when absent; patientInfo may be null, which setupListeners
		// and the 256 request both check for.
		patientInfo = (PatientInfoDetail) getIntent().getSerializableExtra("data");
		isAddChemo = getIntent().getBooleanExtra("key_is_add_chemo", false);
		chemoPlanUid = getIntent().getIntExtra("chemoPlanUid", 0);
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		
		// Runs after the extras are read because it prints the patient name and diagnosis from
		// patientInfo.
		setupListeners();
		
		// Add mode has nothing to load, so the content view shows at once and the current-course
		// and state rows are hidden.
		if(isAddChemo) {
			setTitleText("化疗添加方案");
			ll_current_number.setVisibility(View.GONE);
			ll_state.setVisibility(View.GONE);
			
			DialogUtil.showContent((View) listScrollView.getParent());
			
			// Reminders default to on for a new plan; if the box was unchecked, the listener from
			// setupListeners also sets isRemind and shows the advance row, and the explicit
			// assignment keeps isRemind right either way.
			cb_state.setChecked(true);
			isRemind = 1;
			
		} else {
			ll_current_number.setVisibility(View.VISIBLE);
			ll_state.setVisibility(View.VISIBLE);
			setTitleText("化疗方案管理");
			JSONObject obj = new JSONObject();
			
			try {
				obj.put("chemoPlanUid", chemoPlanUid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Edit mode fetches the stored plan as request 258; the scroll view's parent is passed
			// along and is later switched between the content and no-data states in
			// onRequestSuccess.
			DialogHelper.showLoading(this);				
			requestWithCode(obj, "doctor/chemo/plan", (View) listScrollView.getParent(), 258, true);
		}
		
		// The radiotherapy schedule is requested in both modes, and its reply may arrive before or
		// after request 258, which is why the 259 handler applies the treatment type again.
		JSONObject rtPlanObj = new JSONObject();
		try {
			rtPlanObj.put("hospitalPatientUid", hospitalPatientUid);
			rtPlanObj.put("hospitalUid", hospitalUid);
			rtPlanObj.put("systemType", systemType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestWithCode(rtPlanObj, "doctor/rtplan/schedule", null, 259, true);
		
		JSONObject jsonObject = new JSONObject();
		// Plan names are only fetched when the diagnosis is known; otherwise chemoPlans stays
		// empty and the plan picker is given an empty list.
		if(patientInfo!=null&&patientInfo.getDiseaseName()!=null){
			try {
				jsonObject.put("diseaseName", patientInfo.getDiseaseName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestWithCode(jsonObject, "chemo/plan_config/list", null, 256, true);
		}
	}
	
	/**
	 * 填充数据
	 * @param chemoManager
	 */
	public void populateForm(ChemoManager chemoManager) {
		
		// Copies a loaded plan into the widgets and, from its course status, decides how much of
		// the form stays editable; a null plan leaves the form untouched.
		if(chemoManager==null){
			return;
		}
		// txType is overwritten with the server value and may become null; when it is 1 to 3,
		// selectChemoType restyles the buttons and assigns it again.
		txType = chemoManager.getTxType();
		
		if(txType != null) {
			switch(chemoManager.getTxType()) {
			case 1:
				selectChemoType(1);
				break;
			case 2:
				selectChemoType(2);
				break;
			case 3:
				selectChemoType(3);
				break;
			default:
			}
		}
		
		if(chemoManager.getPlanName() != null) {
			ed_chemo.setText(chemoManager.getPlanName());
			// Moves the cursor to the end of the loaded plan name.
			ed_chemo.setSelection(ed_chemo.getText().toString().length());
		}
		
		// Numbers are turned into text by concatenation with an empty string.
		tv_number.setText(chemoManager.getTotalCourseNum()+"");
		tv_start_time.setText(DateFormatter.format(chemoManager.getBeginDate(), "-"));
		beginDateTime = chemoManager.getBeginDate();
		ed_cycle.setText(chemoManager.getCourseCircle()+"");
		tv_current_number.setText(chemoManager.getCurrCourseNum()+"");
		
		if(chemoManager.getIsRemind() != null && chemoManager.getIsRemind() == 1) {
			cb_state.setChecked(true);
			ll_ahead.setVisibility(View.VISIBLE);
			remindAdvanceDay = chemoManager.getRemindAdvanceDay();
			// Maps stored days back to the picker labels: 2, 3 and 5 get day labels, 7 gets the
			// week label, and any other value, such as 4, gets the one-day label, which the save
			// handler then turns into 1.
			if(remindAdvanceDay == 2) {
				tv_ahead.setText("2天");
			} else if(remindAdvanceDay == 3) {
				tv_ahead.setText("3天");
			} else if(remindAdvanceDay == 5) {
				tv_ahead.setText("5天");
				
			} else if(remindAdvanceDay == 7) {
				tv_ahead.setText("1周");
				
			} else {
				tv_ahead.setText("1天");
			}
		} else {
			cb_state.setChecked(false);
			ll_ahead.setVisibility(View.GONE);
		}
		
		// Statuses 1 and 2 lock the plan but leave the fields editable; 3 and 4 lock and grey out
		// the whole form and hide Save; 5 unlocks it; a null or other status leaves isPlanLocked
		// as it was.
		if(chemoManager.getCourseStatus() != null) {
			switch(chemoManager.getCourseStatus()) {
			case 1:
				selectState(1);
				isPlanLocked = true;
				break;
			case 2:
				selectState(2);
				isPlanLocked = true;
				break;
			// Status 4 is shown as the third state, so selectState sets courseStatus to 3; with
			// Save hidden, that value is not posted.
			case 3:
			case 4:
				selectState(3);
				isPlanLocked = true;
				
				// The chosen type's button gets the solid grey disabled background, while the
				// other two become unclickable with dimmed text.
				if(txType != null)
				switch(txType) {
				case 1:
					setButtonEnabled(false, rb_chemo_01);
					rb_chemo_02.setClickable(false);
					rb_chemo_02.setTextColor(Color.parseColor("#a2a2a6"));
					rb_chemo_03.setClickable(false);
					rb_chemo_03.setTextColor(Color.parseColor("#a2a2a6"));
					break;
				case 2:
					setButtonEnabled(false, rb_chemo_02);
					rb_chemo_01.setClickable(false);
					rb_chemo_01.setTextColor(Color.parseColor("#a2a2a6"));
					rb_chemo_03.setClickable(false);
					rb_chemo_03.setTextColor(Color.parseColor("#a2a2a6"));
					break;
				case 3:
				case 4:
					setButtonEnabled(false, rb_chemo_03);
					rb_chemo_01.setClickable(false);
					rb_chemo_01.setTextColor(Color.parseColor("#a2a2a6"));
					rb_chemo_02.setClickable(false);
					rb_chemo_02.setTextColor(Color.parseColor("#a2a2a6"));
					break;
				}
				
				// Disables the course count and start date rows, the plan field with its picker
				// icon, and the cycle field, by turning off clicks and focus and dimming their
				// text.
				setTextViewEnabled(false, (View) tv_number.getParent(), tv_number);
				setTextViewEnabled(false, (View) tv_start_time.getParent(), tv_start_time);
				setEditEnabled(false, iv_chemo, ed_chemo);
				setEditEnabled(false, ed_cycle, ed_cycle);
				tv_current_number.setTextColor(Color.parseColor("#a2a2a6"));
				setButtonEnabled(false,rb_state_03);
				rb_state_01.setClickable(false);
				rb_state_01.setTextColor(Color.parseColor("#a2a2a6"));
				rb_state_02.setClickable(false);
				rb_state_02.setTextColor(Color.parseColor("#a2a2a6"));
				rb_state_02.setBackgroundResource(R.drawable.bg_corners_gray_5);
				// The reminder box keeps its checked state but can no longer be toggled; its grey
				// background is only swapped in when a reminder was set.
				cb_state.setClickable(false);
				if(chemoManager.getIsRemind() != null && chemoManager.getIsRemind() == 1) {
					cb_state.setBackgroundResource(R.drawable.start_gray);
				}
				((View) iv_ahead.getParent()).setClickable(false);
				// Hiding Save leaves no way to post changes from this screen for status 3 or 4.
				btnRight.setVisibility(View.GONE);
				break;
			case 5:
				isPlanLocked = false;
				break;
			}
		}
		// Runs after the switch, so the start date row ends up clickable exactly when the plan is
		// unlocked, including the status 3 and 4 case that already disabled it.
		setTextViewEnabled(!isPlanLocked, (View) tv_start_time.getParent(), tv_start_time);
		// Locked plans show the current-course and state rows; unlocked ones hide them, as in add
		// mode.
		if(isPlanLocked) {
			ll_current_number.setVisibility(View.VISIBLE);
			ll_state.setVisibility(View.VISIBLE);
		} else {
			ll_current_number.setVisibility(View.GONE);
			ll_state.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 保存方案
	 */
	private void setupSaveButton() {
		
		// The save handler checks the form in a fixed order and stops at the first failure with a
		// toast; only then does it build the JSON body and post it as request 257.
		btnRight.setText("保存");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				KeyboardUtil.hideKeyboard(ChemoManageActivity.this);
				
				if(!rb_chemo_01.isChecked() && !rb_chemo_02.isChecked() && !rb_chemo_03.isChecked()) {
					ToastUtils.showToast(getApplicationContext(), "请选择治疗方式");
					return;
				}
				
				if(TextUtils.isEmpty(ed_chemo.getText())) {
					ToastUtils.showToast(getApplicationContext(), "化疗方案不能为空");
					return;
				}
				
				// Checks the displayed yyyy-MM-dd text, while the value actually posted is
				// beginDateTime.
				if(!(DateUtil.isValidDate(tv_start_time.getText().toString()))) {
					ToastUtils.showToast(getApplicationContext(), "时间不能为空");
					return;
				}
				
				// The total must be present and not below the current course; parseIntSafe turns
				// empty or non-numeric text into 0. Example: a total of 3 with a current course of
				// 5 fails, while an empty current count counts as 0 and lets any total pass.
				if(TextUtils.isEmpty(tv_number.getText()) 
						|| parseIntSafe(tv_number.getText().toString()) < parseIntSafe(tv_current_number.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "请设置疗程层数");
					return;
				}
				
				if(TextUtils.isEmpty(ed_cycle.getText())) {
					ToastUtils.showToast(getApplicationContext(), "疗程周期不能为空");
					return;
				}

				// Cycles below 2 are rejected; text that does not parse, such as 1.5 or a number
				// beyond int range, also becomes 0 and is rejected.
				if(parseIntSafe(ed_cycle.getText().toString()) < 2) {
					ToastUtils.showToast(getApplicationContext(), "疗程周期不能小于2");
					return;
				}
				
				// Translates the advance label into days, the inverse of populateForm: the week
				// label gives 7, each day label its own number, and anything else 1.
				if(isRemind == 0) {
					remindAdvanceDay = null;
				} else {
					if (tv_ahead.getText().toString().equals("2天")) {
						remindAdvanceDay = 2;
					} else if (tv_ahead.getText().toString().equals("3天")) {
						remindAdvanceDay = 3;
					} else if (tv_ahead.getText().toString().equals("5天")) {
						remindAdvanceDay = 5;
					} else if (tv_ahead.getText().toString().equals("1周")) {
						remindAdvanceDay = 7;
					} else {
						remindAdvanceDay = 1;
					}
				}
				
				// New plans send no courseStatus, because org.json drops a key whose put value is
				// null; the same happens to remindAdvanceDay when reminders are off.
				if(isAddChemo) {
					courseStatus = null;
				}
				
				JSONObject obj = new JSONObject();
				
				try {
					// chemoPlanUid is only sent when editing an existing plan.
					if(!isAddChemo) {
						obj.put("chemoPlanUid", chemoPlanUid);
					}
					obj.put("hospitalPatientUid", hospitalPatientUid);
					obj.put("hospitalUid", hospitalUid);
					obj.put("systemType", systemType);
					obj.put("txType", txType);
					obj.put("planName", ed_chemo.getText().toString());
					// The course count and the cycle are posted as the text strings from their
					// views, not as numbers.
					obj.put("totalCourseNum", tv_number.getText().toString());
					obj.put("beginDate", beginDateTime);
					obj.put("courseCircle", ed_cycle.getText().toString());
					obj.put("courseStatus", courseStatus);
					obj.put("isRemind", isRemind);
					obj.put("remindAdvanceDay", remindAdvanceDay);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply to request 257 closes the screen in onRequestSuccess.
				DialogHelper.showLoading(ChemoManageActivity.this);
				requestWithCode(obj, "doctor/chemo/plan/save", null, 257, true);
			}
		});
	}
	
	/**
	 * Returns 0 for null, empty or unparsable text, including values beyond int range or text with
	 * spaces; for example 12 gives 12 and 1a gives 0.
	 */
	public int parseIntSafe(String value) {
		if(value == null || value.length() == 0) {
			return 0;
		}

		try {
			return  Integer.parseInt(value);
		} catch(Exception e) {}

		return 0;
	}
	
	/**
	 * 设置基本信息和各项监听
	 */
	private void setupListeners() {
		
		// Prefixes the name and diagnosis labels, leaving only the prefix when patientInfo or the
		// value is missing.
		if(patientInfo!=null&&patientInfo.getPatientName()!=null){
			tv_name.setText("姓名："+patientInfo.getPatientName());
		}else{
			tv_name.setText("姓名：");
		}
		if(patientInfo!=null&&patientInfo.getDiseaseName()!=null){
			tv_disease.setText("诊断："+patientInfo.getDiseaseName());
		}else{
			tv_disease.setText("诊断：");
		}
		//设置治疗方式的监听
		rg_chemo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Delegates to selectChemoType, which calls setChecked on the already checked
				// button; that changes nothing, so this listener is not entered again.
				switch(checkedId) {
				case R.id.rb_chemo_01:
					selectChemoType(1);
					break;
				case R.id.rb_chemo_02:
					selectChemoType(2);
					break;
				case R.id.rb_chemo_03:
					selectChemoType(3);
					break;
				}
			}
		});
		
		// Checked before the listener is attached, so selectState is not called here and
		// courseStatus keeps its default of 1.
		rb_state_01.setChecked(true);
		rg_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch(checkedId) {
				case R.id.rb_state_01:
					selectState(1);
					break;
				case R.id.rb_state_02:
					selectState(2);
					break;
				case R.id.rb_state_03:
					selectState(3);
					break;
				}
			}
		});
		
		cb_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// isRemind follows the box, and the advance-days row shows only while the box is
				// checked.
				if(isChecked) {
					isRemind = 1;
					ll_ahead.setVisibility(View.VISIBLE);
					
				} else {
					isRemind = 0;
					ll_ahead.setVisibility(View.GONE);
				}
			}
		});
		
		((View) tv_start_time.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picker on the shown date; an empty field passes null so the picker
				// starts today, and a parse failure falls back to the current time.
				if(TextUtils.isEmpty(tv_start_time.getText()))
					showDatePicker(null, tv_start_time);
				else{
					Date date = new Date();
					try {
						date = format.parse(tv_start_time.getText().toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					System.err.println("date"+":"+date.getTime());
					showDatePicker(date, tv_start_time);
				}
			}
		});
		
		// The course count choices are the strings 1 to 10.
		List<String> courseCounts = new ArrayList<String>();
		for(int i = 1; i <= 10; i ++) {
			courseCounts.add(i + "");
		}
		
		// The plan picker keeps the chemoPlans reference, so plans arriving later through request
		// 256 appear without rebinding.
		bindPlanPicker(iv_chemo, ed_chemo, chemoPlans);
		bindListPicker((View) iv_number.getParent(), tv_number, courseCounts);
		
		// These labels must match the strings compared in the save handler and written in
		// populateForm.
		List<String> days = Arrays.asList("1天", "2天", "3天", "5天", "1周");
		bindListPicker((View) iv_ahead.getParent(), tv_ahead, days);
	}
	
	/**
	 * 选择治疗方式
	 * @param id
	 */
	public void selectChemoType(int id) {
		
		// Highlights the chosen treatment button, resets the other two to grey and records txType;
		// ids other than 1 to 3 change nothing.
		switch(id) {
		case 1:
			rb_chemo_01.setChecked(true);
			rb_chemo_01.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_chemo_01.setTextColor(Color.parseColor("#ffffff"));
			rb_chemo_02.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_02.setTextColor(Color.parseColor("#707073"));
			rb_chemo_03.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_03.setTextColor(Color.parseColor("#707073"));
			((View) tv_chome_start_time.getParent()).setVisibility(View.GONE);
			txType = 1;
			break;
		case 2:
			rb_chemo_02.setChecked(true);
			rb_chemo_01.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_01.setTextColor(Color.parseColor("#707073"));
			rb_chemo_02.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_chemo_02.setTextColor(Color.parseColor("#ffffff"));
			rb_chemo_03.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_03.setTextColor(Color.parseColor("#707073"));
			// The radiotherapy start row appears only for type 2, and only once request 259 has
			// supplied a date.
			if(hasChemoStartTime){
				((View) tv_chome_start_time.getParent()).setVisibility(View.VISIBLE);
			}else{
				((View) tv_chome_start_time.getParent()).setVisibility(View.GONE);
			}
			txType = 2;
			break;
		case 3:
			rb_chemo_03.setChecked(true);
			rb_chemo_01.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_01.setTextColor(Color.parseColor("#707073"));
			rb_chemo_02.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_chemo_02.setTextColor(Color.parseColor("#707073"));
			rb_chemo_03.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_chemo_03.setTextColor(Color.parseColor("#ffffff"));
			((View) tv_chome_start_time.getParent()).setVisibility(View.GONE);
			txType = 3;
			break;
		}
	}
	
	/**
	 * 疗程状态
	 * @param id
	 */
	public void selectState(int id) {
		
		// Follows the same pattern for the course state buttons, recording courseStatus 1 to 3;
		// other ids change nothing.
		switch(id) {
		case 1:
			rb_state_01.setChecked(true);
			rb_state_01.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_state_01.setTextColor(Color.parseColor("#ffffff"));
			rb_state_02.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_02.setTextColor(Color.parseColor("#707073"));
			rb_state_03.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_03.setTextColor(Color.parseColor("#707073"));
			courseStatus = 1;
			break;
		case 2:
			rb_state_02.setChecked(true);
			rb_state_01.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_01.setTextColor(Color.parseColor("#707073"));
			rb_state_02.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_state_02.setTextColor(Color.parseColor("#ffffff"));
			rb_state_03.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_03.setTextColor(Color.parseColor("#707073"));
			courseStatus = 2;
			break;
		case 3:
			rb_state_03.setChecked(true);
			rb_state_01.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_01.setTextColor(Color.parseColor("#707073"));
			rb_state_02.setBackgroundResource(R.drawable.bg_corners_gray_5);
			rb_state_02.setTextColor(Color.parseColor("#707073"));
			rb_state_03.setBackgroundResource(R.drawable.bg_corners_solid_blue_5);
			rb_state_03.setTextColor(Color.parseColor("#ffffff"));
			courseStatus = 3;
			break;
		}
	}
	
	/**
	 * 编辑框是否可以使用
	 * @param enabled
	 * @param view
	 * @param editText
	 */
	public void setEditEnabled(boolean enabled, View view, EditText editText) {
		// view is the control that opens a picker, or the field itself; turning off both focus
		// flags stops the keyboard from editing the text.
		view.setClickable(enabled);
		editText.setFocusable(enabled);
		editText.setFocusableInTouchMode(enabled);
		
		if(enabled) {
			editText.setTextColor(Color.parseColor("#707073"));
		} else {
			editText.setTextColor(Color.parseColor("#a2a2a6"));
		}
	}
	
	/**
	 * 编辑框是否可用
	 * @param enabled
	 * @param view
	 * @param textView
	 */
	public void setTextViewEnabled(boolean enabled, View view, TextView textView) {
		// Only the container's clickability and the text colour change; the text view itself stays
		// clickable as before.
		view.setClickable(enabled);
		
		if(enabled) {
			textView.setTextColor(Color.parseColor("#707073"));
		} else {
			textView.setTextColor(Color.parseColor("#a2a2a6"));
		}
	}
	
	/**
	 * 按钮是否可用
	 * @param enabled
	 * @param button
	 */
	public void setButtonEnabled(boolean enabled, TextView button) {
		// Disabled buttons get the solid grey background and enabled ones the outlined grey one;
		// the callers set the text colour separately.
		button.setClickable(enabled);
		
		if(enabled) {
			button.setBackgroundResource(R.drawable.bg_corners_gray_5);
		} else {
			button.setBackgroundResource(R.drawable.bg_corners_solid_gray_5);
		}
	}
	
	/**
	 * 化疗方案picker
	 * @param btn
	 * @param editText
	 * @param plans
	 */
	public void bindPlanPicker(View btn, final EditText editText, final List<ChemoPlan> plans) {
		// If any argument is missing, the control is left without a click listener.
		if(btn == null || editText == null || plans == null) {
			return;
		}
		
		btn.setOnClickListener(new ChemoPlanPicker(this, plans, editText));
	}
	
	/**
	 * list picker
	 * @param btn
	 * @param textView
	 * @param objects
	 */
	public void bindListPicker(View btn, final TextView textView, final List<String> objects) {
		if(btn == null || textView == null || objects == null) {
			return;
		}
		
		btn.setOnClickListener(new ListPicker(this, objects, textView));
	}
	
	@Override
	public void onRequestSuccess(JSONObject jsonObject, int requestCode) {
		
		// Replies are told apart by the code given to requestWithCode.
		switch(requestCode) {
		case 257://保存方案
			setResult(RESULT_OK);
			finish();
			break;
		case 258://获取方案
			chemoManager = JsonParser.parseChemoManager(jsonObject);
			// A reply that parses to no plan shows the no-data state; populateForm then returns
			// without touching the form.
			if(chemoManager==null){
				DialogUtil.showNoData((View) listScrollView.getParent());
			}else{
				DialogUtil.showContent((View) listScrollView.getParent());
			}
			
			populateForm(chemoManager);
			break;
		case 256:
			List<ChemoPlan> loadedPlans = JsonParser.parseChemoPlans(jsonObject);
			// An empty or unparsable list keeps the plans already held; the list is refilled in
			// place because the picker shares it.
			if(loadedPlans != null && loadedPlans.size() > 0) {
				chemoPlans.clear();
				chemoPlans.addAll(loadedPlans);
			}
			break;
		case 259:
			ChemoDate chemoDate = JsonParser.parseChemoDate(jsonObject);
			// If the plan has already loaded, its type is applied again so the radiotherapy row
			// appears now for type 2; if the plan loads later, populateForm does the same with
			// hasChemoStartTime already set.
			if(chemoDate!=null){
				tv_chome_start_time.setText("放疗开始时间为："+DateFormatter.format(chemoDate.getRtPlanStartTime(), "-"));
				hasChemoStartTime = true;
				if(chemoManager!=null){
					txType = chemoManager.getTxType();
					if(txType !=null)
					switch(chemoManager.getTxType()) {
					case 1:
						selectChemoType(1);
						break;
					case 2:
						selectChemoType(2);
						break;
					case 3:
						selectChemoType(3);
						break;
					default:
					}
				}
			}
			break;
		}
	}
	
	/**
	 * One dialog is reused across opens; Cancel clears it so the next open builds a new one, while
	 * OK only dismisses it.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * 显示时间选择框
	 * @param date
	 * @param datetime
	 */
	public void showDatePicker(Date date, final TextView datetime) {
			// The layout is set again on every show, so the buttons, listeners and calendar range
			// are rebuilt each time.
			if (mAlertDialog == null) {
				mAlertDialog = new AlertDialog.Builder(this, R.style.timePickerStyle)
						.create();
			}
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			window.setContentView(R.layout.date_selection_new);
			final CalendarView calendarView = (CalendarView) window
					.findViewById(R.id.calendarView);
			Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

			// Starts from now, replaced by the given date when one is passed.
			final Calendar now = Calendar.getInstance();
			final Calendar initial = (Calendar) now.clone();
			if (date != null && !date.equals("")) {
				try {
					initial.setTime(date);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 设定是否大于当前 时间，大于则恢复为当前时间
			if (initial.after(now)) {
				initial.setTime(now.getTime());
			}

			// The selectable window runs three months either side of the initial day, taken after
			// any pull-back to now.
			Calendar minDate = (Calendar) initial.clone();
			minDate.add(Calendar.MONTH, -3);
			Calendar maxDate = (Calendar) initial.clone();
			maxDate.add(Calendar.MONTH, 3);

			// picked starts as initial, so OK without tapping a day keeps that day; its time of
			// day is the current clock when no date was given and midnight when parsed from the
			// shown text, and that time reaches beginDateTime through formatSubmit.
			final Calendar picked = (Calendar) initial.clone();
			calendarView.setMaxDate(maxDate.getTime());
			calendarView.setMinDate(minDate.getTime());

			calendarView.setSelectedDate(initial);
			calendarView.setDefaultDate(initial.getTime());
			calendarView
					.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {

						@Override
						public void onDateSelected(DateMode date) {
							// Only the year, month and day are copied from the tapped date, so
							// picked keeps its earlier time of day.
							picked.set(Calendar.YEAR, date.getYear());
							picked.set(Calendar.MONTH, date.getMonth());
							picked.set(Calendar.DAY_OF_MONTH,
									date.getDayOfMonth());
						}
					});

			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both the shown and submitted dates come from picked, so they stay in step.
					datetime.setText(format.format(picked.getTime()));
					beginDateTime = formatSubmit.format(picked.getTime());
					// Dismissed but kept, so the next open reuses this dialog.
					mAlertDialog.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			});
			calendarView.updateCalendar();
	}
	
}
