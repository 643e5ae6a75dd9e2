/*
 * Turns the chosen lead-time index into minutes on the activity's note, shows the chosen label,
 * and checks the reminder time again.
 */
package com.fendavik.doctorclient.patient;

import android.content.DialogInterface;

class AheadTimeSelectListener implements DialogInterface.OnClickListener {
	final AheadTimeClickListener owner;
	AheadTimeSelectListener(AheadTimeClickListener listener) {
		owner = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indexes follow the dateOptions order: 0→0, 1→5, 2→15, 3→30, 4→60 and 5→120 minutes. Any
		// other index falls back to 0.
		switch (which) {
		case 0:
			owner.activity.note.setAheadMinuteNum(0);
			break;
		case 1:
			owner.activity.note.setAheadMinuteNum(5);
			break;
		case 2:
			owner.activity.note.setAheadMinuteNum(15);
			break;
		case 3:
			owner.activity.note.setAheadMinuteNum(30);
			break;
		case 4:
			owner.activity.note.setAheadMinuteNum(60);
			break;
		case 5:
			owner.activity.note.setAheadMinuteNum(120);
			break;
		default:
			owner.activity.note.setAheadMinuteNum(0);
			break;
		}
		owner.activity.aheadEdit.setText(owner.activity.dateOptions.get(which));
		owner.activity.validateReminderTime();
	}
}
