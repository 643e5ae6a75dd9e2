/*
 * Handles every message it receives, whatever its what value, by uploading the activity's current
 * avatarBase64. It runs on the looper of the thread that created it.
 */
package com.fendavik.doctorclient.base2;

import android.os.Handler;
import android.os.Message;

 class PersonInfoRefreshHandler extends Handler {
    final PersonInfoActivity activity;

    PersonInfoRefreshHandler(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void handleMessage(Message msg) {
        activity.uploadImage(activity.avatarBase64);
    }
}
