/*
 * Toggles a question's reply list open or closed when tapped. Closing only flips the flag and
 * redraws. Opening flips the flag and asks the activity to load the replies, so the list fills
 * when that load returns.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.PatientQuestion;

/**
 * 展开回复列表
 */
class ExpandReplyClickListener implements View.OnClickListener {

    final LeaveMessageActivity.MAdapter adapter;
    private final PatientQuestion question;

    ExpandReplyClickListener(LeaveMessageActivity.MAdapter adapter, PatientQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        // A question with zero replies ignores taps, and its open flag is left untouched.
        if (question.getReplyCount() != 0) {
            if (question.isOpen()) {
                question.setOpen(false);
                adapter.notifyDataSetChanged();
            } else {
                question.setOpen(true);
                adapter.activity.loadReplies(question, false);
            }
        }
    }
}
