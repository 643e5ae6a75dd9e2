/*
 * Rows are recycled: a new row is inflated and its views are looked up once into a ViewHolder
 * stored as its tag. Every bind then sets each view again, so no value from a previous patient
 * survives.
 */
package com.fendavik.doctorclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientInHospital_TP;
import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.entity.PatientOutHospital;
import com.fendavik.doctorclient.entity.PatientOutHospital_TP;

import java.util.List;

/**
 * Rows of the patient list and the patient search: head picture, name, sex, age, study number,
 * bind and alarm marks, then the treatment line: for a patient in hospital the current step and
 * its first plan with treated/total counts, for one out of hospital the latest stay. The list is
 * kept by reference; callers change it and call notifyDataSetChanged.
 */
public class PatienListAdapter extends BaseAdapter {

	private final Context context;
	private final List<PatientInfo> patients;

	public PatienListAdapter(Context context, List<PatientInfo> patients) {
		this.context = context;
		this.patients = patients;
	}

	@Override
	public int getCount() {
		return patients.size();
	}

	@Override
	public Object getItem(int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.patient_list_item, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.patient_item_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.patient_item_name);
			holder.infoText = (TextView) convertView.findViewById(R.id.patient_item_info);
			holder.bindText = (TextView) convertView.findViewById(R.id.patient_item_bind);
			holder.clockImg = (ImageView) convertView.findViewById(R.id.patient_item_clock);
			holder.treatmentText = (TextView) convertView.findViewById(R.id.patient_item_treatment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PatientInfo patient = patients.get(position);
		// The picture is loaded on every bind, so a recycled row never keeps the previous
		// patient's picture; the placeholder fills the view until the load completes.
		Glide.with(context).load(patient.getPictureURL()).placeholder(R.drawable.default_head_2x)
				.into(holder.headImg);
		holder.nameText.setText(patient.getPatientName());
		// Starts from the sex, adds the age only when it is above 0 and the study number only when
		// it is not empty, joined by two spaces: sex 男, age 45 and study number S01 give 男  45岁
		// S01, and age 0 gives 男  S01.
		StringBuilder info = new StringBuilder(patient.getSex());
		if (patient.getAge() != null && patient.getAge() > 0) {
			info.append("  ").append(patient.getAge()).append("岁");
		}
		if (!TextUtils.isEmpty(patient.getStudyNumber())) {
			info.append("  ").append(patient.getStudyNumber());
		}
		holder.infoText.setText(info);
		// Both marks are set on each bind, visible or gone, so recycled rows don't carry them
		// over. The bind mark shows for any positive isBind, the clock only for isClock equal to
		// 1.
		holder.bindText.setVisibility(patient.getIsBind() > 0 ? View.VISIBLE : View.GONE);
		holder.clockImg.setVisibility(patient.getIsClock() == 1 ? View.VISIBLE : View.GONE);
		holder.treatmentText.setText(treatmentLine(patient));
		return convertView;
	}

	/**
	 * The concrete type picks the line: progress 放疗 with first plan P at 3 of 25 gives 放疗  P 3/25.
	 * Any PatientInfo that is neither in nor out of hospital gives an empty line.
	 */
	private String treatmentLine(PatientInfo patient) {
		StringBuilder line = new StringBuilder();
		if (patient instanceof PatientInHospital) {
			PatientInHospital inPatient = (PatientInHospital) patient;
			if (inPatient.getProgressName() != null) {
				line.append(inPatient.getProgressName());
			}
			List<PatientInHospital_TP> plans = inPatient.getPlanList();
			if (plans != null && plans.size() > 0) {
				PatientInHospital_TP plan = plans.get(0);
				line.append("  ").append(plan.getPlanName());
				// Counts are shown only when the total is known; a missing treated count shows as
				// 0, so a total of 25 with no treated count gives 0/25.
				if (plan.getTotalCount() != null) {
					line.append(" ").append(plan.getTreatCount() == null ? 0 : plan.getTreatCount())
							.append("/").append(plan.getTotalCount());
				}
			}
		} else if (patient instanceof PatientOutHospital) {
			List<PatientOutHospital_TP> studys = ((PatientOutHospital) patient).getStudys();
			if (studys != null && studys.size() > 0) {
				// Only the first stay in the list is shown.
				PatientOutHospital_TP study = studys.get(0);
				line.append("入院 ").append(study.getRegisterTime()).append("  出院 ").append(study.getOutTime());
			}
		}
		return line.toString();
	}

	/**
	 * Row views, looked up once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView headImg;
		TextView nameText;
		TextView infoText;
		TextView bindText;
		ImageView clockImg;
		TextView treatmentText;
	}
}
