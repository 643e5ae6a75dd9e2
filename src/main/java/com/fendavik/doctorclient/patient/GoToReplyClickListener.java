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
        // Records the question's row, as ReplyClickListener does, so the returned count lands on
        // it; passes false to goToReply, so the input stays hidden.
        adapter.activity.selectedPosition = adapter.activity.questions.indexOf(question);
        adapter.goToReply(question, false);
    }
}
