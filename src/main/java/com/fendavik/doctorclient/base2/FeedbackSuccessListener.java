/*
 * Handles the server's reply to a feedback submit. Code 200 clears the text, hides the keyboard,
 * shows the feedback_question6 string and closes the screen; any other code shows a failure toast.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class FeedbackSuccessListener implements Response.Listener {
    final FeedbackActivity activity;

    FeedbackSuccessListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Object response) {
        handleFeedbackResponse((JSONObject) response);
    }

    public void handleFeedbackResponse(JSONObject resultJson) {
        if (resultJson.optInt("code") == 200) {

            activity.contentEdit.setText("");
            KeyboardUtil.hideKeyboard(activity);
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.feedback_question6));
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "提交失败");
        }
        // The button is made clickable on both branches, so a failed submit can be tried again.
        activity.submitButton.setClickable(true);
    }
}
