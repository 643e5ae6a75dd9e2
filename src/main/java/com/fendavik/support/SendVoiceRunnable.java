/*
 * Reads activity.voiceFile, writes its bytes through FileUtils.writeToUri to the path "voice"
 * under the storage cache directory, and sends a VoiceMessage for the resulting Uri with
 * activity.recordSeconds as its duration. If opening, reading or writing throws, uri becomes null
 * and nothing is sent.
 */
package com.fendavik.support;

import android.net.Uri;

import com.fendavik.support.util.FileUtils;

import io.rong.message.VoiceMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class SendVoiceRunnable implements Runnable {
	final ConversationActivity activity;

	SendVoiceRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Uri uri = null;
		try {
			String cachePath = StorageHelper.getInstance().getCachePath(activity.getApplicationContext());
			FileUtils.logPath("voice", cachePath);
            uri = Uri.parse(cachePath + "/voice");
            byte[] buff = FileUtils.readAll(new FileInputStream(
					activity.voiceFile));
            // uri is replaced by whatever writeToUri returns, so a null return also skips the send
            // below.
            uri = FileUtils.writeToUri(uri, buff);
		} catch (FileNotFoundException e) {
			uri = null;
			e.printStackTrace();
		} catch (IOException e) {
			uri = null;
			e.printStackTrace();
		}
		if (uri != null) {
            VoiceMessage voiceMessage = VoiceMessage.obtain(uri,
                    activity.recordSeconds);
            activity.sendMessage(voiceMessage);
		}
	}
}
