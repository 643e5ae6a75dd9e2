package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "拨号" button of the dial prompt: calls the support number shown on the feedback screen.
 */
class CallPhoneListener implements View.OnClickListener {
    final FeedbackActivity activity;

    CallPhoneListener(final FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    public void onClick(View view) {
        // phoneNumber is the bare number, without the extension text shown beside it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.phoneNumber));
        activity.startActivity(intent);
    }
}
