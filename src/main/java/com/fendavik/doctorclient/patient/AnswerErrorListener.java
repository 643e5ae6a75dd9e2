/*
 * Volley error callback for loading a question's replies. It only closes the loading dialog and
 * does nothing else, so the reply list stays as it was.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

/**
 * 回复内容加载错误回调
 */
class AnswerErrorListener implements Response.ErrorListener {
    final LeaveMessageActivity activity;

    AnswerErrorListener(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        DialogHelper.dismissLoading();
    }
}
