/*
 * Click handler that sends a fixed pair of values to saveDoctorInfo. The specialty and
 * introduction are captured when the listener is built, not read from the fields when it is
 * clicked.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

class SaveFieldClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;
    private final String specialty;
    private final String introduce;

    SaveFieldClickListener(final PersonInfoActivity personInfoActivity, final String specialty,
                           final String introduce) {
        activity = personInfoActivity;
        this.specialty = specialty;
        this.introduce = introduce;
    }

    public void onClick(View view) {
        activity.saveDoctorInfo(specialty, introduce);
    }
}
