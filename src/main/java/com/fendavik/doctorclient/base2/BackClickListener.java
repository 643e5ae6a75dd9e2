/*
 * Handles the back button. It finishes the activity only when hasUnsavedChanges returns false;
 * otherwise the click does nothing here.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;
    BackClickListener(final PersonInfoActivity aty) {
        activity = aty;
    }

    public void onClick(View view) {
        if (!activity.hasUnsavedChanges()) {
            activity.finish();
        }
    }
}
