/*
 * Handles a tap on an injury row's level field by showing the level list from the activity in a
 * dialog. The record, its level and date labels, and the activity are kept as package-private
 * fields so that LevelSelectListener can apply the choice.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.RtogInfo;

class LevelClickListener implements View.OnClickListener{

	final RtogInfo info;
	final TextView levelText;
	final TextView dateText;
	final AddRtogActivity activity;
	
	LevelClickListener(AddRtogActivity activity,RtogInfo info,TextView levelText,TextView dateText) {
		this.activity=activity;
		this.info=info;
		this.levelText=levelText;
		this.dateText=dateText;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.timePickerStyle);
		// Positions in this list match the levelNo values used as indexes into levelArray.
		builder.setAdapter(new ArrayAdapter<String>(activity.getApplicationContext(), 
				R.layout.time_ahead_item,R.id.text_ahead,  activity.levelArray), new LevelSelectListener(this));
		
		builder.create().show();
	}

}
