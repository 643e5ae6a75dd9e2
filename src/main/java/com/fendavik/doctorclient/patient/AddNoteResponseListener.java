/*
 * Processes the server's reply to adding a patient note. On code 200 it marks
 * ConditionMarkActivity as changed and decrypts and parses the returned note. When the note's
 * state is 2, it moves the activity's calendar back by the lead time and schedules a wake-up alarm
 * that opens NotesActivity with the patient and note content. It then sets RESULT_OK and finishes.
 * The right button is made clickable again after success, non-200 codes and exceptions alike.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import java.util.Calendar;

import org.json.JSONObject;

class AddNoteResponseListener implements Response.Listener<JSONObject> {
	final AddNoteActivity activity;
	private final String content;
	AddNoteResponseListener(AddNoteActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	@Override
	public void onResponse(JSONObject response) {
		processAddNoteResponse(response);
	}

	/**
	 * 设置备注结果回调
	 */
	public void processAddNoteResponse(JSONObject result) {
		// The loading dialog is dismissed first, before any parsing that could throw.
		DialogHelper.dismissLoading();
		try {
			int code = result.getInt("code");
			if (code == 200) {
				ConditionMarkActivity.markChanged = true;
				
				String data = AesCrypto.decrypt(result.getString("data"));
				PatientNote note = JsonUtils.fromJson2(data, PatientNote.class);
				// Only a note in state 2 gets an alarm; notes in other states just finish the
				// screen.
				if (note.getState() == 2) {
					int advance = note.getAheadMinuteNum();
					// Under an hour, the lead time is taken off the minutes field. Calendar's
					// default lenient mode carries a negative minute into the previous hour, so
					// 10:05 with 15 minutes ahead becomes 9:50.
					if (advance < 60) {
						int minute = activity.calendar.get(Calendar.MINUTE);
						activity.calendar.set(Calendar.MINUTE, minute-advance);
					}else{
						int hour = activity.calendar.get(Calendar.HOUR_OF_DAY) - advance/60;
						activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
					}
					
					// 设置闹钟提醒
					Intent intent = new Intent(activity.getApplicationContext(), NotesActivity.class);
					intent.setAction("com.fendavik.doctor.note");
					intent.putExtra("patientUID", activity.getIntent().getIntExtra("patientUID", 0));
					intent.putExtra("content", content);
					intent.putExtra("patientName", activity.getIntent().getStringExtra("patientName"));
					// The note's clock uid is the request code, so each note gets its own
					// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one
					// with the same uid.
					PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), note.getClockUid(),
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					AlarmManager clockManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					// RTC_WAKEUP fires at the wall-clock time in the calendar and wakes the
					// device.
					clockManager.set(AlarmManager.RTC_WAKEUP, activity.calendar.getTimeInMillis(), pendingIntent);
				}
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.btnRight.setClickable(true);
	}
}
