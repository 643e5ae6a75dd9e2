/*
 * Binds one row per PatientPhoto group: the upload date, the patient name or an unknown-patient
 * label, and a nested grid of that group's records. Each bind builds a fresh RecordGridAdapter and
 * stores it in the activity's recordAdapter, so that field points at the grid adapter of the last
 * bound row.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.PatientPhoto;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.doctorclient.view.MGridView;

import java.util.List;

class PhotoGroupAdapter extends CommonAdapter<PatientPhoto> {
	final MyfavoriteActivity activity;

	PhotoGroupAdapter(MyfavoriteActivity myfavoriteActivity, Context context, int layoutId, List patientPhotoList) {
		super(context, layoutId, patientPhotoList);
		this.activity = myfavoriteActivity;
	}

	@Override
	public void convert(ViewHolder viewHolder, int itemPosition,final List<PatientPhoto> photoList) {
		final PatientPhoto photo = photoList.get(itemPosition);
		TextView nameText=(TextView) viewHolder.getView(R.id.text_name);
		TextView dateText=(TextView) viewHolder.getView(R.id.text_time);
		TextView diseaseText=(TextView) viewHolder.getView(R.id.text_disease);
		MGridView gridView=(MGridView) viewHolder.getView(R.id.grid_image_group);
		// The placeholder group shown before the first load has no date.
		dateText.setText(photo.getUploadDate() == null ? "" : DateFormatter.formatDate(photo.getUploadDate()));
		// The unknown-patient label is used only for a nameless group that has records. The empty
		// placeholder group takes the else branch and shows an empty name.
		if (photo != null&&TextUtils.isEmpty(photo.getPatientName())&&photo.getMedicalPhotoList() != null && photo.getMedicalPhotoList().size() > 0) {
			nameText.setVisibility(View.GONE);
			diseaseText.setText("未知患者");
		} else {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(photo.getPatientName());
			// A new listener is attached on each bind, so a recycled row opens the patient of the
			// group it now shows.
			nameText.setOnClickListener(new PatientNameClickListener(this, photo));
			diseaseText.setText(photo.getDiseaseName());
		}
		final List<MedicalRecord> recordList = photo.getMedicalPhotoList();
		// A group with a null record list keeps whatever grid adapter its recycled row already
		// had.
		if(recordList!=null) {
			activity.recordAdapter = new RecordGridAdapter(this, activity.context, R.layout.activity_myfavorite_record_group_item, recordList, recordList);
			gridView.setAdapter(activity.recordAdapter);
		}

	}
}
