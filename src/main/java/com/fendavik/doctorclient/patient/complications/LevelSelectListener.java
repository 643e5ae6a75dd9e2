/*
 * Applies a severity choice from the level dialog to its row: it stores the tapped index as
 * levelNo, shows the matching label, and fills in a date if the record has none.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.DialogInterface;
import android.text.TextUtils;

class LevelSelectListener implements DialogInterface.OnClickListener {
	final LevelPickerClickListener listener;

	LevelSelectListener(LevelPickerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.data.setLevelNo(which);
		if (listener.data.getLevelNo() >= 0) {
			listener.nameView.setText(listener.activity.levelNames[listener.data.getLevelNo()]);
		} else{
			listener.nameView.setText("无");
		}
		// A date is set only when none exists, using the activity's calendar, which was captured
		// when the intent data loaded. The display then goes through the same parse-then-format
		// step that rows use on rebuild.
		if (TextUtils.isEmpty(listener.data.getCtcaeDate())) {
			listener.data.setCtcaeDate(listener.activity.fullDateFormat.format(listener.activity.calendar.getTime()));
			try {
				listener.dateView.setText(listener.activity.dayDateFormat.format(listener.activity.fullDateFormat.parse(listener.data.getCtcaeDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
