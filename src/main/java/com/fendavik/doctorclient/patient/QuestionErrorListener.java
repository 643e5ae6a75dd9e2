package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

/**
 * 留言列表加载成失败回调
 */
class QuestionErrorListener implements Response.ErrorListener {

    final LeaveMessageActivity activity;

    QuestionErrorListener(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network failures close the loading dialog and end the pull states. The list and pageNo
        // stay as they were.
        DialogHelper.dismissLoading();
        activity.listView.refreshComplete();
        activity.listView.getMoreComplete();
    }
}
