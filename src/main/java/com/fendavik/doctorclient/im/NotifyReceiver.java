/*
 * On any broadcast, the incoming intent, extras included, is retargeted to MainActivity and
 * started.
 */
package com.fendavik.doctorclient.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendavik.doctorclient.MainActivity;

public class NotifyReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent!=null) {
			// A receiver's context is not an activity, so starting one needs the new-task flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClass(context, MainActivity.class);
			context.startActivity(intent);
		}
	}
}
