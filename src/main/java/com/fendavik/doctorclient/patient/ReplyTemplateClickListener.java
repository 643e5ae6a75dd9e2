/*
 * Opens the reply template screen for a result under request code 301. hasContent is set to true
 * only when the input box already holds text; an empty box sends no extra at all.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;

class ReplyTemplateClickListener implements View.OnClickListener {

    final MConversationActivity activity;

    ReplyTemplateClickListener(MConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), ReplyTemplateActivity.class);
        if (activity.inputEdit.getText().length() > 0) {
            intent.putExtra("hasContent", true);
        }
        activity.startActivityForResult(intent, 301);
    }
}
