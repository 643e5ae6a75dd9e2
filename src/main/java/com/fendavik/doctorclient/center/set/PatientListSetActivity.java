/*
 * Lets the doctor change three patient-list display settings (whether bound patients are shown, a
 * discharge-day limit, and a number display rule) and saves them on the server. onCreate injects
 * the views, then init wires the confirm button and the time radio group and fills every control
 * from the cached DoctorInfo. The confirm button calls submitSettings, which reads the controls,
 * builds the JSON and sends an encrypted request. Only on code 200 are the same values written
 * back into the cached DoctorInfo and saved, so the next visit shows them, and the screen closes.
 */
package com.fendavik.doctorclient.center.set;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.client.ApiClient;

/**
 * 患者列表显示设置
 */
public class PatientListSetActivity extends BaseActivity{

	/**
	 * These fields are filled by ViewUtils.inject in onCreate, so they are null until then and
	 * init must run after it.
	 */
	@ViewInject(R.id.cb_state)
	private CheckBox showBindCheckBox;
	@ViewInject(R.id.edt_month)
	private EditText dischargeDaysEdit;
	@ViewInject(R.id.radio_group_time)
	private RadioGroup timeRadioGroup;
	@ViewInject(R.id.radio_group_num)
	private RadioGroup numRadioGroup;
	@ViewInject(R.id.rbt_radiation_num)
	private RadioButton radiationNumRadio;
	
	public void init(){
		setTitleText("显示设置");
		btnRight.setText("确定");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A checked box is sent as 1 and an unchecked one as 0, the same encoding that
				// init reads back from getIsShowBind.
				int isShowBind = showBindCheckBox.isChecked()?1:0;
				submitSettings(isShowBind);
				KeyboardUtil.hideKeyboard(PatientListSetActivity.this);
			}
		});
		// Choosing "recent" enables the day field and refills it from the cached value, while "no
		// limit" disables and clears it, so submitSettings then sends -1.
		timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.rbt_nearly:
					dischargeDaysEdit.setEnabled(true);
					int setDischargeDays = AccountManager.getInstance().getDoctorInfo(getApplicationContext()).getSetDischargeTime();
					// A negative stored value means no limit, so the field is left as it is.
					if(setDischargeDays>=0){
						dischargeDaysEdit.setText("" + setDischargeDays);
					}
					break;
				case R.id.rbt_not_limit:
					dischargeDaysEdit.setEnabled(false);
					dischargeDaysEdit.setText("");
					break;
				}
			}
		});
		
		int isShowBind = AccountManager.getInstance().getDoctorInfo(getApplicationContext()).getIsShowBind();
		if(isShowBind==0){
			showBindCheckBox.setChecked(false);
		}else{
			showBindCheckBox.setChecked(true);
		}
		int setDischargeTime = AccountManager.getInstance().getDoctorInfo(getApplicationContext()).getSetDischargeTime();
		// Child index 1 of the time group is taken to be the "recent" button; checking it also
		// fires the listener set above, which enables the field and refills it.
		if(setDischargeTime>=0){
			dischargeDaysEdit.setText(""+setDischargeTime);
			((RadioButton)timeRadioGroup.getChildAt(1)).setChecked(true);
		}else{
			// With no stored limit, the radio default comes from the layout and the day field
			// stays disabled.
			dischargeDaysEdit.setEnabled(false);
		}
		
		int showNumberRule = AccountManager.getInstance().getDoctorInfo(getApplicationContext()).getShowNumberRule();
		// A rule of 2 selects the radiation-number button, and any other value keeps the layout
		// default.
		if(showNumberRule==2){
			radiationNumRadio.setChecked(true);
		}
		
	}
	
	
	
	//上传设置
	public void submitSettings(final int isShowBind){
		int dischargeDays = -1;
		//未选中“近期”选项时设为-1，表示不限制天数
		if(timeRadioGroup.getCheckedRadioButtonId() == R.id.rbt_nearly){
			// If "recent" is chosen with an empty field, a toast is shown and nothing is sent.
			if(TextUtils.isEmpty(dischargeDaysEdit.getText().toString()
					)){
				ToastUtils.showToast(getApplicationContext(), "请输入数字");
				return;
			}
			dischargeDays = Integer.parseInt(dischargeDaysEdit.getText().toString());
		}
		
		// The rule is 1 by default and 2 when the radiation-number button is checked.
		int showNumberRule = 1;
		if(numRadioGroup.getCheckedRadioButtonId() == R.id.rbt_radiation_num){
			showNumberRule = 2;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("showNumberRule", showNumberRule);
			jsonObject.put("isShowBind", isShowBind);
			jsonObject.put("setDischargeTime",dischargeDays);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Final copies are needed because the anonymous response listener captures them.
		final int dischargeDaysFinal = dischargeDays;
		final int showNumberRuleFinal = showNumberRule;
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "v4.3/doctor/setIsShowBind", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				DialogHelper.dismissLoading();
				try {
					
					// Only code 200 updates the local cache; any other code shows a failure toast
					// and keeps the screen open.
					if(jsonObject.optInt("code") == 200){
						if(dischargeDaysFinal>=0){
							dischargeDaysEdit.setText(""+dischargeDaysFinal);
						}
						DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
						doctorInfo.setIsShowBind(isShowBind);
						doctorInfo.setSetDischargeTime(dischargeDaysFinal);
						doctorInfo.setShowNumberRule(showNumberRuleFinal);
						// The updated DoctorInfo is turned into a JSON string and then a
						// JSONObject for saveUserInfo, so later reads of getDoctorInfo see the new
						// values.
						AccountManager.getInstance().saveUserInfo(getApplicationContext(),new JSONObject(JsonUtils.toJson2(doctorInfo)));
						finish();
					}else{
						ToastUtils.showToast(getApplicationContext(), "设置失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list_set);
		// Injection must come before init, which uses the injected views right away.
		ViewUtils.inject(this);//xUtils注入
		init();
	}
}
