/*
 * On a failed reset request, this only makes the submit button clickable again so the user can
 * retry. No message is shown.
 */
package com.fendavik.doctorclient.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResetPasswordErrorListener implements Response.ErrorListener {
    ResetPasswordErrorListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.submitButton.setClickable(true);
    }

    final ResetPasswordActivity activity;
}
