/*
 * Receives avatar update broadcasts. A picUrl extra, when present, replaces the fragment's picture
 * URL. The fragment is redrawn whether or not the extra is present.
 */
package com.fendavik.doctorclient.base2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 头像更新广播接收
 */
class PictureUpdateReceiver extends BroadcastReceiver {
    final DoctorCenterFragment fragment ;

    PictureUpdateReceiver(final DoctorCenterFragment doctorCenterFragment) {
        fragment = doctorCenterFragment;
    }

    public void onReceive(Context context, Intent intent) {
        String picUrl = intent.getStringExtra("picUrl");
        if (picUrl != null) {
            fragment.doctorInfo.setPictureURL(picUrl);
        }
        fragment.refreshDoctorInfo();
    }
}
