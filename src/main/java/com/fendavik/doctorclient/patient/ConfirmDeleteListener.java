/*
 * Confirm button of the delete dialog; it calls deleteSelected on the activity, reached through
 * DeleteClickListener.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

// Listener for confirming deletion
class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.activity.deleteSelected();
    }
}
