package com.fendavik.doctorclient.base2;

import android.view.View;

/**
 * The values are captured when the listener is built, so a click saves those values, not the
 * current field text.
 */
class SaveFieldClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;
    private final String name;
    private final String value;

    SaveFieldClickListener(final PersonInfoActivity personInfoActivity, final String paramString1,
                           final String paramString2) {
        activity = personInfoActivity;
        name = paramString1;
        value = paramString2;
    }

    public void onClick(View paramView) {
        activity.saveDoctorInfo(name, value);
    }
}
