package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.PatientQuestion;

/**
 * 回复监听
 */
class GoToReplyClickListener implements View.OnClickListener {

    final LeaveMessageActivity.MAdapter adapter;
    private final PatientQuestion question;

    GoToReplyClickListener(LeaveMessageActivity.MAdapter adapter, PatientQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        // Unlike ReplyClickListener, this leaves selectedPosition unchanged and passes false to
        // goToReply.
        adapter.goToReply(question, false);
    }
}
