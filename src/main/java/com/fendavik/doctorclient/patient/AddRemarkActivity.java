package com.fendavik.doctorclient.patient;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Remark;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new remark on a patient, or edits the remark passed as "data". Started by RemarkActivity
 * with its own intent, so the patient ids come as patientUID, hospitalUid, systemType and
 * hospitalPatientUid. Saving goes to doctor/patient/remark/save and returns RESULT_OK.
 */
public class AddRemarkActivity extends BaseActivity {

	private EditText contentEdit;
	private TextView remarkTimeText;

	/**
	 * The remark being edited, or null for a new one.
	 */
	private Remark remark;

	/**
	 * The day the remark is about; today unless the edited remark names another.
	 */
	private Calendar remarkTime = Calendar.getInstance();
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_remark);
		contentEdit = (EditText) findViewById(R.id.edt_content);
		remarkTimeText = (TextView) findViewById(R.id.text_remark_time);

		remark = (Remark) getIntent().getSerializableExtra("data");
		if (remark != null) {
			setTitleText("编辑备注");
			contentEdit.setText(remark.getContent());
			try {
				remarkTime.setTime(DateFormats.SERVER_FORMAT.parse(remark.getRemarkTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setTitleText("添加备注");
		}
		remarkTimeText.setText(dayFormat.format(remarkTime.getTime()));
		remarkTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(AddRemarkActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						remarkTime.set(year, month, dayOfMonth);
						remarkTimeText.setText(dayFormat.format(remarkTime.getTime()));
					}
				}, remarkTime.get(Calendar.YEAR), remarkTime.get(Calendar.MONTH),
						remarkTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		btnRight.setText("保存");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRemark();
			}
		});
	}

	/**
	 * Sends the remark; empty text is refused. The server adds a new remark, or replaces the text
	 * and day of the one with doctorRemarkUid.
	 */
	public void saveRemark() {
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(), "请输入备注内容");
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("dstPatientUid", getIntent().getStringExtra("patientUID"));
			data.put("hospitalUid", getIntent().getStringExtra("hospitalUid"));
			data.put("systemType", getIntent().getStringExtra("systemType"));
			data.put("hospitalPatientUid", getIntent().getStringExtra("hospitalPatientUid"));
			if (remark != null) {
				data.put("doctorRemarkUid", remark.getDoctorRemarkUid());
			}
			data.put("content", content);
			data.put("remarkTime", DateFormats.SERVER_FORMAT.format(remarkTime.getTime()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(this, data, "doctor/patient/remark/save", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogHelper.dismissLoading();
				if (response.optInt("code") == 200) {
					ToastUtils.showToast(getApplicationContext(), "保存成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.showToast(getApplicationContext(), response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.dismissLoading();
				ToastUtils.showToast(getApplicationContext(), "保存失败");
			}
		});
	}
}
