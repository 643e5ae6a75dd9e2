/*
 * Opens the service terms page from the register screen. It is stacked on top, so going back
 * returns to the form.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.view.View;

class ServiceDocClickListener implements View.OnClickListener {
    ServiceDocClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ServiceDocumentActivity.class);
        activity.startActivity(intent);
    }

    final RegistActivity activity;
}
