/*
 * Applies a choice from the level dialog to the record held by its LevelClickListener. The dialog
 * position is stored as levelNo and its label text is shown. If the record has no date yet, the
 * date from when AddRtogActivity opened is filled in.
 */
package com.fendavik.doctorclient.patient;

import android.content.DialogInterface;
import android.text.TextUtils;

class LevelSelectListener implements DialogInterface.OnClickListener{

	final LevelClickListener clickListener;
	
	LevelSelectListener(LevelClickListener clickListener) {
		this.clickListener=clickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position is stored unchanged, so position 2 becomes levelNo 2 and shows
		// levelArray[2].
		clickListener.info.setLevelNo(which);
		if (clickListener.info.getLevelNo() >= 0)
			clickListener.levelText.setText(clickListener.activity.levelArray[clickListener.info.getLevelNo()]);
		else
			clickListener.levelText.setText("无");
		// A date is set only when none exists, so picking a new level never overwrites a chosen
		// date.
		if (TextUtils.isEmpty(clickListener.info.getRtogDate())) {
			clickListener.info.setRtogDate(clickListener.activity.timestampFormat.format(clickListener.activity.calendar.getTime()));
			try {
				clickListener.dateText.setText(clickListener.activity.dayFormat.format(clickListener.activity.timestampFormat.parse(clickListener.info.getRtogDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
