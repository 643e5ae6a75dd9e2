/*
 * On a failed feedback request it makes the submit button clickable again so the user can retry.
 * No error message is shown.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FeedbackErrorListener implements Response.ErrorListener {
    final FeedbackActivity activity;

    FeedbackErrorListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        activity.submitButton.setClickable(true);
    }
}
