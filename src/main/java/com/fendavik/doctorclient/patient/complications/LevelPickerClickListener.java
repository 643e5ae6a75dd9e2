/*
 * Opens a list dialog of severity labels for one injury row and hands the choice to
 * LevelSelectListener. It keeps the row's record, its level and date views, and the activity;
 * LevelSelectListener reads these back through this object's package-level fields.
 */
package com.fendavik.doctorclient.patient.complications;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.ChemotherapySideData;

class LevelPickerClickListener implements View.OnClickListener {
	final AddCSActivity activity;

	final ChemotherapySideData data;
	final TextView nameView;
	final TextView dateView;

	LevelPickerClickListener(AddCSActivity activity, ChemotherapySideData data, TextView nameView, TextView dateView) {
		this.activity = activity;
		this.data = data;
		this.nameView = nameView;
		this.dateView = dateView;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.timePickerStyle);
		// The labels come from activity.levelNames, so the tapped row index is the level number to
		// store.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.time_ahead_item, R.id.text_ahead, activity.levelNames);
		builder.setAdapter(adapter, new LevelSelectListener(this));
		builder.create().show();
	}
}
