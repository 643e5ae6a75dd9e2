/*
 * Runs press-to-talk recording: a press stores the time and Y position and starts recording, a
 * drag sets or clears the cancelled flag, and a release stops recording and sends only when the
 * press was not cancelled. Every event returns false.
 */
package com.fendavik.support;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class VoiceTouchListener implements View.OnTouchListener {
	final ConversationActivity activity;
	float startY;
	long downTime;
    boolean cancelled;

    VoiceTouchListener(ConversationActivity activity) {
		this.activity = activity;
		startY=0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            startY = event.getY();
            activity.recordHint.setText("上滑取消发送");
            cancelled = false;
            activity.startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            // Whole seconds, truncated: a 2,900 ms press gives 2, and any press shorter than a
            // second gives 0.
            activity.recordSeconds = (int) ((now - downTime) / 1000);
            if (!cancelled) {
                activity.stopRecording();
                activity.sendVoice();
            } else {
                activity.stopRecording();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture stops recording without sending and leaves recordSeconds
            // unchanged.
            activity.stopRecording();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("msg","Y-->"+ event.getY());
            // sliding up far enough cancels the recording
            if (event.getY() - startY < -200) {
                // Y grows downward, so a finger more than 200 px above startY gives a difference
                // below -200; moving back within that range clears cancelled again.
                cancelled = true;
                activity.recordHint.setText("松开取消发送");
            }else{
                cancelled = false;
                activity.recordHint.setText("上滑取消发送");
            }
        }
		return false;
	}
}
