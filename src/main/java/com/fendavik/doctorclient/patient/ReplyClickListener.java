/*
 * Opens the reply flow for a question. It first records the question's row as the activity's
 * selected position, then calls goToReply with true, where GoToReplyClickListener passes false.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.PatientQuestion;

/**
 * 回复监听
 */
class ReplyClickListener implements View.OnClickListener {

    final LeaveMessageActivity.MAdapter adapter;
    /**
     * Row index captured when the listener is built; it is not looked up again at click time.
     */
    private final int position;
    private final PatientQuestion question;

    ReplyClickListener(LeaveMessageActivity.MAdapter adapter, int position, PatientQuestion question) {
        this.adapter = adapter;
        this.position = position;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.selectedPosition = position;
        adapter.goToReply(question, true);
    }
}
