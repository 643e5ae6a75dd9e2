/*
 * Opens a list dialog of reminder lead times for the add-note screen. It hides the keyboard and
 * makes sure the activity has a note and the option labels. It then shows the options through an
 * ArrayAdapter, and AheadTimeSelectListener handles the selection.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.support.util.KeyboardUtil;

import java.util.ArrayList;

class AheadTimeClickListener implements View.OnClickListener {
	final AddNoteActivity activity;
	AheadTimeClickListener(AddNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		KeyboardUtil.hideKeyboard(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.timePickerStyle);
		// The note is created here so that the selection listener has an object to write the lead
		// time into.
		if (activity.note == null) {
			activity.note = new PatientNote();
		}
		// The options are built once and kept on the activity. Their order must match the index
		// switch in AheadTimeSelectListener.
		if (activity.dateOptions == null) {
			activity.dateOptions = new ArrayList<String>();
			activity.dateOptions.add("无提前");
			activity.dateOptions.add("5分钟前");
			activity.dateOptions.add("15分钟前");
			activity.dateOptions.add("30分钟前");
			activity.dateOptions.add("1小时前");
			activity.dateOptions.add("2小时前");
		}
		ArrayAdapter<String> dateOptionAdapter = new ArrayAdapter<String>(activity.getApplicationContext(),
				R.layout.time_ahead_item,R.id.text_ahead, activity.dateOptions);
		builder.setAdapter(dateOptionAdapter, new AheadTimeSelectListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
