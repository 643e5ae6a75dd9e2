/*
 * Shows one education document in a web view, with save and send buttons. init reads the Material
 * and any hospital context from the intent and picks a button mode: send-only when launched with
 * the MaterialIndexActivity category or when the document is already the doctor's, otherwise
 * setBtnStata's save and "save and send" states. Send goes to the single patient named in the
 * intent after a confirm dialog, or else opens the patient picker and sends from onActivityResult.
 * saveMaterial and sendMaterial both post eduDocUid through ApiClient and, on code 200, mark the
 * document as saved and redraw the buttons, except a send in send-only mode, which returns to
 * MaterialIndexActivity.
 */
package com.fendavik.doctorclient.patient.material;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.HtmlActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.Material;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.worktask.PatientSelectSeachActivity;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDetailActivity extends HtmlActivity {

	/**
	 * Either the intent's Material or a new empty one, created when the "data" extra is absent.
	 */
	private Material data;
	/**
	 * Sent with every send request, together with systemType; filled from the intent or from the
	 * first picked patient.
	 */
	private String hospitalUid;
	private String systemType;
	
	@ViewInject(R.id.btn_save)
	private Button btn_save;
	
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The patient picker (request 101) answers 49 with the chosen patients. The uids from both
		// lists go into one array. hospitalUid and systemType are
		// taken from the first patient only when the intent did not already supply them, so one
		// send carries a single hospital.
		if (requestCode == 101 && resultCode == 49) {
			JSONArray array = new JSONArray();
			// Re-read from the intent on each result, so a hospital taken from an earlier pick
			// does not stick and block the lookup below.
			hospitalUid = getIntent().getStringExtra("hospitalUid");
			systemType = getIntent().getStringExtra("systemType");
			// Either list may be absent and is then skipped; if both are, an empty uid array is
			// still sent.
			List<PatientInfoDetail> middles = (List<PatientInfoDetail>) data.getSerializableExtra("key_treat_middle");
			List<PatientInfoDetail> ends = (List<PatientInfoDetail>) data.getSerializableExtra("key_treat_end");
			if (middles != null) {
				for (PatientInfoDetail patientInfoDetail : middles) {
					array.put(patientInfoDetail.getHospitalPatientUid());
					if (hospitalUid == null) {
						hospitalUid = patientInfoDetail.getHospitalUid();
						systemType = patientInfoDetail.getSystemType();
					}
				}
			}
			if (ends != null) {
				for (PatientInfoDetail patientInfoDetail : ends) {
					array.put(patientInfoDetail.getHospitalPatientUid());
					if (hospitalUid == null) {
						hospitalUid = patientInfoDetail.getHospitalUid();
						systemType = patientInfoDetail.getSystemType();
					}
				}
			}
			sendMaterial(array);
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_material_detail);
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		if (getIntent().hasExtra("data")) {
			data = (Material) getIntent().getSerializableExtra("data");
		} else {
			data = new Material();
		}
		
		if (getIntent().hasExtra("hospitalUid")) {
			hospitalUid = getIntent().getStringExtra("hospitalUid");
			systemType = getIntent().getStringExtra("systemType");
		}
		
		// The category holds a class name as a launch marker, the same way this class marks the
		// picker intent below.
		if (getIntent().hasCategory(MaterialIndexActivity.class.getName()) || data.getIsMyDoc() == 1) {
			btn_save.setVisibility(View.GONE);
			btn_send.setText("一键发送");
		} else {
			setBtnStata();
		}

		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With a hospital in the intent, the one patient is read from
				// "hospitalPatientUid"; without it, request 101 opens the picker.
				if (getIntent().hasExtra("hospitalUid")) {
					DialogHelper.showDoubleButtonDialog(MaterialDetailActivity.this, "是否发送该资料至患者？", new String[]{"确定","取消"}
					, new View.OnClickListener() {
						public void onClick(View arg0) {
							String hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
							JSONArray array = new JSONArray();
							array.put(hospitalPatientUid);
							sendMaterial(array);
						}
					}, null);
				} else {
					Intent intent = new Intent(getApplicationContext(), PatientSelectSeachActivity.class);
					intent.addCategory(MaterialDetailActivity.class.getName());
					startActivityForResult(intent, 101);
				}
			}
		});

		bindWebView(R.id.webView);
		setOpenMaxImagEnable(true);
		loadUrl();
	}

	
	public void saveMaterial() {
		JSONObject jsonObject = new JSONObject();
		try {
			// On code 200 isMyDoc is set to 1 locally and the buttons are redrawn; the document is
			// not fetched again.
			jsonObject.put("eduDocUid", data.getEduDocUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DialogHelper.showLoading(this);
		
		ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/doc/store", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject arg0) {
				DialogHelper.dismissLoading();
				if (arg0.optInt("code") == 200) {
					data.setIsMyDoc(1);
					setBtnStata();
					ToastUtils.showToast(getApplicationContext(), "保存成功");
				}
			}
		});
	}
	
	public void sendMaterial(JSONArray array) {
		// The doctor uid comes from the DoctorInfo held by AccountManager.
		DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eduDocUid", data.getEduDocUid());
			jsonObject.put("hospitalDoctorUid", doctorInfo.getDoctorUID());
			jsonObject.put("hospitalPatientUidList", array);
			// With org.json on Android, put with a null value removes the key, so a null
			// hospitalUid or systemType leaves that field out of the request.
			jsonObject.put("hospitalUid", hospitalUid);
			jsonObject.put("systemType", systemType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DialogHelper.showLoading(this);
		
		ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/doc/send", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject arg0) {
				DialogHelper.dismissLoading();
				if (arg0.optInt("code") == 200) {
					ToastUtils.showToast(getApplicationContext(), "发送成功");
					// A GONE save button marks send-only mode. On success that mode reopens
					// MaterialIndexActivity with this same intent, so its extras and category
					// carry over, and CLEAR_TOP removes the activities above an existing index
					// screen. In the other mode the document counts as saved once it has been
					// sent.
					if (btn_save.getVisibility() == View.GONE) {
						Intent intent = getIntent();
						intent.setClass(getApplicationContext(), MaterialIndexActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						data.setIsMyDoc(1);
						setBtnStata();
					}
				}
			}
		});
	}
	
	/**
	 * The two states hang on isMyDoc: 1 greys out save and removes its listener, anything else
	 * restores it and routes clicks to saveMaterial. In send-only mode init does not call this,
	 * since the save button is hidden.
	 */
	public void setBtnStata() {
		if (data.getIsMyDoc() == 1) {
			btn_save.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save_disable, 0, 0);
			btn_save.setText("已保存");
			btn_save.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
			btn_send.setText("发送");
			btn_save.setOnClickListener(null);
		} else {
			btn_save.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save_enable, 0, 0);
			btn_save.setText("保存");
			btn_save.setTextColor(Color.parseColor("#364abc"));
			btn_send.setText("保存并发送");
			btn_save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					saveMaterial();
				}
			});
		}
	}
}
