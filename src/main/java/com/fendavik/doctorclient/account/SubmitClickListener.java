/*
 * Forwards the register screen's submit tap to register(), which does all the checking and
 * sending.
 */
package com.fendavik.doctorclient.account;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.register();
    }

    final RegistActivity activity;
}
