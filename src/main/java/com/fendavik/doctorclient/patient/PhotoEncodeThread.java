/*
 * Runs off the UI thread. It compresses the image at activity.photoUri within the given size
 * limits and Base64-encodes it into pendingText, then message 1 makes RecordHandler upload that
 * text.
 */
package com.fendavik.doctorclient.patient;

import android.util.Base64;

import com.fendavik.support.util.ImageUtils;

// Thread to encode photo to Base64
class PhotoEncodeThread extends Thread {
    final MedicalRecordActivity activity;

    PhotoEncodeThread(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            byte[] data = ImageUtils.uriToCompressedBytesWithQuality(activity.getApplicationContext(), activity.photoUri, 720, 1080, 200);
            // A null result or an exception sends no message, so no upload starts.
            if (data != null) {
                activity.pendingText = Base64.encodeToString(data, Base64.NO_WRAP);
                activity.uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
