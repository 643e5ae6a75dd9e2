/*
 * Keeps a Mark's flag in step with its checkbox, storing 1 when checked and 0 when unchecked. It
 * marks the owning activity as modified on every change, even when the box is unchecked back to
 * its starting state.
 */
package com.fendavik.doctorclient.patient;

import android.widget.CompoundButton;

import com.fendavik.doctorclient.entity.Mark;

/**
 * 标签勾选监听
 */
class MarkCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ConditionMarkActivity.MAdapter adapter;
    private final Mark mark;

    MarkCheckListener(ConditionMarkActivity.MAdapter adapter, Mark mark) {
        this.adapter = adapter;
        this.mark = mark;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked)
            mark.setIsMark(1);
        else
            mark.setIsMark(0);
        adapter.activity.modified = true;

    }
}
