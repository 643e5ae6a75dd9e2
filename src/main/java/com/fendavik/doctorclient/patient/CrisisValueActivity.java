/*
 * Lists critical laboratory values for the signed-in doctor. The request is sent once on create
 * with an empty JSON body, and its container view is passed along for the loading and no-data
 * states. onRequestSuccess parses the reply and replaces the whole list, or shows a no-data
 * message built from the title in the intent. Each row can open the patient's detail screen or the
 * report detail screen.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.CriticalValues;
import com.fendavik.doctorclient.patient.result.ReportDetailActivity;
import com.fendavik.doctorclient.util.DateUtil;
import com.fendavik.doctorclient.util.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

public class CrisisValueActivity extends BaseRequestActivity{
	private ListView listView;
	private CommonAdapter<CriticalValues> adapter;
	/**
	 * Backing list shared with the adapter. It is only cleared and refilled in onRequestSuccess,
	 * followed by notifyDataSetChanged.
	 */
	private List<CriticalValues> criticalValues = new ArrayList<CriticalValues>();
	private String title;
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crisis_value);
		title = getIntent().getStringExtra("key_title");
		setTitleText(title);
		initView();
		setupAdapter();
		// The list's parent view is passed so the request layer can swap it between loading,
		// content and error states.
		requestWithView(new JSONObject(), "doctor/patient/alert/value/info",
				(View)listView.getParent());
	}

	private void setupAdapter() {
		listView.setAdapter(adapter = new CommonAdapter<CriticalValues>(
				getApplicationContext(), R.layout.activity_crisis_value_item,
				criticalValues) {

			@Override
			public void convert(ViewHolder helper, int position,
					List<CriticalValues> lis) {
				LinearLayout reportLayout = (LinearLayout) helper.getView(R.id.ll_report);
				TextView nameText = (TextView) helper.getView(R.id.tv_name);
				TextView medicalNumberText = (TextView) helper
						.getView(R.id.tv_medical_number);
				TextView projectNameText = (TextView) helper
						.getView(R.id.tv_project_name);
				TextView alertValueText = (TextView) helper.getView(R.id.tv_alert_value);
				TextView resultText = (TextView) helper.getView(R.id.tv_result);
				TextView reportTimeText = (TextView) helper
						.getView(R.id.tv_report_time);
				final CriticalValues value = criticalValues.get(position);
				nameText.setText(value.getPatientName());

				if (DateUtil.isNotEmpty(value.getPatientId())) {
					medicalNumberText.setText("病历号:" + value.getPatientId());
				} else {
					medicalNumberText.setText("病历号:");
				}
				projectNameText.setText(value.getItemName());
				// The alert range joins whichever limits exist. With a low of 2.5 and a high of
				// 6.0 it shows "<2.5; >6.0". With only a high limit it shows ">6.0", and with
				// neither it shows an empty string.
				StringBuilder builder = new StringBuilder();
				if (DateUtil.isNotEmpty(value.getLimitLow())) {
					builder.append("<" + value.getLimitLow() + "; ");
				}
				if (DateUtil.isNotEmpty(value.getLimitHigh())) {
					builder.append(">" + value.getLimitHigh());
				}
				alertValueText.setText(builder.toString());
				// Cleared first because adapter rows are recycled and may still hold another
				// item's text.
				resultText.setText("");
				if (DateUtil.isNotEmpty(value.getResultValue())) {
					if (DateUtil.isNotEmpty(value.getUnits())) {
						resultText.setText(value.getResultValue()
								+ value.getUnits());
					} else {
						resultText.setText(value.getResultValue());
					}
				}
				// printDate arrives as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm:ss. A parse
				// failure leaves the field empty.
				reportTimeText.setText("");
				if (DateUtil.isNotEmpty(value.getPrintDate())) {
					try {
						reportTimeText.setText(dateTimeFormat.format(
							compactFormat.parse(value.getPrintDate())));
					} catch (Exception e) {
					}
				}

				((LinearLayout) nameText.getParent())
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// An id that DateUtil.toInt turns into 0 is treated as no linked
								// patient, so a toast is shown and no screen opens.
								if (DateUtil.toInt(value.getId()) == 0) {

									Toast.makeText(getApplicationContext(),
											"患者不存在", Toast.LENGTH_LONG).show();
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											PatientDetailActivity.class);
									intent.putExtra("key_patientUid",
											value.getId());
									intent.putExtra("hospitalUid",
											value.getHospitalUid());
									intent.putExtra("systemType",
											value.getSystemType());
									intent.putExtra("hospitalPatientUid", value.getHospitalPatientUid());
									startActivity(intent);
								}
							}
						});

				reportLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ReportDetailActivity.class);
						// The raw compact printDate is passed on, not the formatted text shown in
						// the row.
						intent.putExtra("key_id", value.getReportId());
						intent.putExtra("key_name", value.getItemName());
						intent.putExtra("key_time", value.getPrintDate());
						startActivity(intent);
					}
				});
			}
		});
	}

	@Override
	public void onRequestSuccess(JSONObject response, int id) {
		// Only a non-empty result replaces the list. An empty or null parse shows "暂无" plus the
		// title and leaves the old items in place.
		List<CriticalValues> values = JsonParser.parseCriticalValues(response);
		if (values != null && values.size() > 0) {
			DialogUtil.showContent((View)listView.getParent());
			criticalValues.clear();
			criticalValues.addAll(values);
			adapter.notifyDataSetChanged();
		} else {
			DialogUtil.showNoData((View)listView.getParent(), "暂无" + title);
		}
	}

}
