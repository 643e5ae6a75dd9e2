/*
 * Shows one patient's details and links to that patient's other screens. A PatientInfo passed in
 * the intent fills the header at once, and the patient UID is then used to request the full detail
 * from the server through CachedRequest. initViews wires each entry to its own listener, hides
 * entries the signed-in doctor lacks permission for, and hides some entries for discharged
 * patients. onActivityResult draws the RTOG grades sent back by a child screen under request code
 * 10 and stores them in rtogLevelMap.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientDetail;
import com.fendavik.doctorclient.entity.PatientDoctor;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageOptions;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPatienDetailActivity extends BaseActivity {

	/** 发消息按钮 */
	TextView chatButton;
	/** 头像 */
	ImageView headImageView;
	/** 姓名 */
	TextView patientNameView;
	/** 性别 */
	TextView sexView;
	/** 年龄 */
	TextView ageView;
	/** 研究号 */
	TextView studyCodeView;
	/** 手机号 */
	TextView phoneView;
	/** 主治医生 */
	TextView doctorView;
	/** 病人类型 */
	TextView typeView;
	/** RTOG显示 */
	LinearLayout rtogLayout;
	/** RTOG请求码 */
	final int rtogRequestCode = 10;
	/** RTOG名称数组 */
	String[] rtogNames;
	/** 等级名称数组 */
	String[] rtogLevels;
	/** 病人信息*/
	PatientInfo patientInfo;
	/** 病人详情*/
	PatientDetail patientDetail;
	/** rtogLevelMap */
	HashMap<Integer, Integer> rtogLevelMap = new HashMap<Integer, Integer>();
	/** patient phone */
	String patientPhone;
	/** patientUid */
	int patientUid;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mypatien_detail);
		setTitleText("患者信息");
		// initViews runs before loadPatientData, because loading fills the views that initViews
		// looks up.
		this.initViews();
		this.loadPatientData();
	}
	/**
	 * 初始化界面组件
	 */
	public void initViews() {
		chatButton = (TextView) findViewById(R.id.showChatWithPatien);
		// 病人信息
		headImageView = (ImageView) this.findViewById(R.id.patienDetailHeadImg);
		patientNameView = (TextView) this
				.findViewById(R.id.patienDetailName);
		sexView = (TextView) this.findViewById(R.id.patienDetailSex);
		ageView = (TextView) this.findViewById(R.id.patienDetailAge);
		studyCodeView = (TextView) this
				.findViewById(R.id.patienDetailStudyCode);
		phoneView = (TextView) this
				.findViewById(R.id.patienDetailPhone);
		doctorView = (TextView) this.findViewById(R.id.patienDoctor);
		typeView = (TextView) this.findViewById(R.id.patienType);
		rtogLayout = (LinearLayout) this.findViewById(R.id.showRtogLevel);

		this.findViewById(R.id.toDoctorPlan).setOnClickListener(new OpenDoctorPlanListener(this));
		this.findViewById(R.id.showPatientRtog).setOnClickListener(new OpenRtogListener(this));
		View openTreatmentProcess = this.findViewById(R.id.toTreatmentProcess);
		openTreatmentProcess.setOnClickListener(new OpenTreatmentProcessListener(this));
		View openMedicalRecord = this.findViewById(R.id.toMedicalRecord);
		openMedicalRecord.setOnClickListener(new OpenMedicalRecordListener(this));
		View openMark = this.findViewById(R.id.toSign);
		openMark.setOnClickListener(new OpenConditionMarkListener(this));
		View openPatientRemark = this.findViewById(R.id.toRemark);
		openPatientRemark.setOnClickListener(new OpenNotesListener(this));
		// 权限判断
		int role = 0; 
		DoctorInfo info = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
		if (info != null) {
			role = info.getRoleNo();
			if (info.hasPermission(1005) == false) {
				// 隐藏诊疗过程
				openTreatmentProcess.setVisibility(View.GONE);
			}
			if (info.hasPermission(1006) == false) {
				// 隐藏病案夹
				openMedicalRecord.setVisibility(View.GONE);
			}
			if (info.hasPermission(1007) == false) {
				// 隐藏标记夹
				openMark.setVisibility(View.GONE);
			}
			if (info.hasPermission(1008) == false) {
				// 隐藏备注
				openPatientRemark.setVisibility(View.GONE);
			}
		}
		
		TextView leaveMessageText = (TextView) findViewById(R.id.text_leave_message);
		// Only roles 1, 7 and 8 get a click listener and the enabled icon and colour; for every
		// other role the text keeps its layout defaults.
		if (role == 1 || role == 7 || role == 8) {
			// 指定角色可留言
			leaveMessageText.setOnClickListener(new OpenLeaveMessageListener(this));
			leaveMessageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.leave_msg_enable, 0, 0);
			leaveMessageText.setTextColor(getResources().getColor(R.color.light_black));
		}
		
		chatButton.setOnClickListener(new OpenChatListener(this));
		((TextView) this.findViewById(R.id.text_phone)).setOnClickListener(new CallPatientListener(this));
		
		// Only the presence of the "isOutHospital" extra is checked, not its value.
		if (getIntent().hasExtra("isOutHospital")) {
			// 出院患者隐藏治疗过程和标记夹
			findViewById(R.id.toTreatmentProcess).setVisibility(View.GONE);
			findViewById(R.id.toSign).setVisibility(View.GONE);
		}
		
	}
	/**
	 * 加载病人信息数据
	 */
	public void loadPatientData() {
		rtogNames = getResources().getStringArray(R.array.rtog_array);
		rtogLevels = getResources().getStringArray(R.array.rtog_level);
		Intent intent = getIntent();
		// A bare "patientUID" extra wins over "patientInfo"; in that case no header fields are
		// filled here, only the UID is kept for the request.
		if (intent.hasExtra("patientUID")) {
			patientUid = intent.getIntExtra("patientUID", 0);
		} else if (intent.hasExtra("patientInfo")) {
			patientInfo = (PatientInfo) intent.getSerializableExtra("patientInfo");
			patientUid = patientInfo.getPatientUID();
			if (patientInfo == null) {
				return;
			}
			if (patientInfo.getPatientName() != null) {
				// 病人名称
				patientNameView.setText(patientInfo.getPatientName());
			}
			if (patientInfo.getSex() != null) {
				// 病人性别
				sexView.setText(patientInfo.getSex());
			}
			// An age of 0 or less hides both the age view and the divider next to it.
			if (patientInfo.getAge() > 0) {
				// 病人年龄
				ageView.setText(patientInfo.getAge()+"岁");
			} else {
				ageView.setVisibility(View.GONE);
				findViewById(R.id.divider_center).setVisibility(View.GONE);
			}									
			if (patientInfo.getStudyNumber() != null) {
				// 研究号
				studyCodeView.setText(patientInfo.getStudyNumber());
			}
			if (patientInfo.getPhoneNo() != null) {
				// 手机号
				patientPhone = patientInfo.getPhoneNo();
				phoneView.setText(patientPhone);
			}
			
			// Only in-hospital patients get the type label and the doctor line.
			if (patientInfo instanceof PatientInHospital) {
				// 在院病人
				PatientInHospital patientInHospital = ((PatientInHospital)patientInfo);
				if (patientInHospital.getPatientType() != null) {
					// 病人类型
					typeView.setText("(" + patientInHospital.getPatientType() + ")");
					typeView.setVisibility(View.VISIBLE);
				}
				PatientDoctor patientDoctor = patientInHospital.getPatientDoctor();
				if (patientDoctor != null) {
					// 医生信息
					StringBuffer sb = new StringBuffer();
					// A doctor type matching none of the three constants leaves the prefix empty,
					// so the line reads " · name".
					if (patientDoctor.getDoctorType() == patientDoctor.TYPE_DIAHNOSE) {
						// 主诊
						sb.append("主诊");
					} else if (patientDoctor.getDoctorType() == patientDoctor.TYPE_MANAGER) {
						// 主管
						sb.append("主管");
					} else if (patientDoctor.getDoctorType() == patientDoctor.TYPE_TREAT) {
						// 主治
						sb.append("主治");
					}
					// The doctor line is shown only when a name exists; a type label alone is
					// never displayed.
					if (patientDoctor.getDoctorName() != null) {
						sb.append(" · ").append(patientDoctor.getDoctorName());
						doctorView.setText(sb.toString());
						doctorView.setVisibility(View.VISIBLE);
					}
				}
			}			
			// 头像
			if ("男".equals(patientInfo.getSex())) {
				headImageView.setImageResource(R.drawable.default_male);
				ImageLoader.getInstance().displayImage(patientInfo.getPictureURL(), headImageView, ImageOptions.getOptions(R.drawable.default_male));
			} else if ("女".equals(patientInfo.getSex())) {
				headImageView.setImageResource(R.drawable.default_female);
				ImageLoader.getInstance().displayImage(patientInfo.getPictureURL(), headImageView, ImageOptions.getOptions(R.drawable.default_female));
			}								
			if (getIntent().hasExtra("isOutHospital")) {
				// 出院患者隐藏治疗过程和标记夹
				findViewById(R.id.toTreatmentProcess).setVisibility(View.GONE);
				findViewById(R.id.toSign).setVisibility(View.GONE);
			}
		}
		
		// A UID of 0 or less sends no request, so only the intent data is shown.
		if (patientUid > 0) {
			loadPatientInfo(patientUid);
		}	
	}

	/**
	 * 加载病人数据
	 * @param patientUid 病人UID
	 */
	public void loadPatientInfo(int patientUid) {
		// 加载病人资料
		String url = "doctor/patient/info";
		JSONObject object = new JSONObject();
        try {
			object.put("patientUID", patientUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        DialogHelper.showLoading(this);
        // The loading dialog shown just before is expected to be closed by the detail listeners.
        CachedRequest.request(this, object, url, 1, new PatientDetailResponseListener(this), new PatientDetailErrorListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RTOG数据
		if (requestCode == rtogRequestCode) {
			if (data != null) {
				// The layout is shown and cleared before the map is checked; a null or empty map
				// then hides it again.
				if (data.hasExtra("bunMap") && data.getBundleExtra("bunMap") != null) {
					rtogLayout.setVisibility(View.VISIBLE);
					rtogLayout.removeAllViews();
					// The map pairs an RTOG index with a grade index; for example {2: 1} adds one
					// row reading rtogNames[2] · rtogLevels[1].
					rtogLevelMap = (HashMap<Integer, Integer>)data.getBundleExtra("bunMap").getSerializable("datasMap");
					if (rtogLevelMap != null && rtogLevelMap.size() > 0) {
						// 处理数据
						Iterator<Integer> iterator = rtogLevelMap.keySet().iterator();
						while(iterator.hasNext()) {
							Integer key = iterator.next();
							Integer level = rtogLevelMap.get(key);
							// Negative grades are skipped, so an entry with -1 draws no row; rows
							// come in HashMap order, which is unspecified.
							if (level >= 0) {
								View view = getLayoutInflater().inflate(R.layout.activity_patientinfo_rotg_item, null);
								TextView nameText = (TextView) view.findViewById(R.id.patientinfo_rtog_name);
								nameText.setText(rtogNames[key] + " · " + rtogLevels[level]);
								rtogLayout.addView(view);
							}
						}
					} else {
						rtogLayout.setVisibility(View.GONE);
					}
				} 
			}
		}
		
		// resultCode is not checked above; any result with code 10 and the bundle redraws the
		// grades, and every result is still passed to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
