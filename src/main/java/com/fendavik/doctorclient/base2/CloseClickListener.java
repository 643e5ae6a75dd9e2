/*
 * Handles the close button by finishing the activity at once, without the hasUnsavedChanges check
 * that the back button makes.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    CloseClickListener(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
