/*
 * Closes the conversation screen. When the screen's intent has a "flag_notification" extra,
 * MainActivity is started before finishing; only the extra's presence is checked, not its value.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.MainActivity;

/**
 * 关闭聊天界面监听
 */
class CloseConversationClickListener implements View.OnClickListener {

    final MConversationActivity activity;

    CloseConversationClickListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.getIntent().hasExtra("flag_notification")) {
            Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(i);
        }
        activity.finish();
    }
}
