/*
 * Click listener that opens ScoreInstructionActivity, using the held ScoreActivity both as the
 * intent's context and to start the activity.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.view.View;

class ScoreInstructionClickListener implements  View.OnClickListener{
    final ScoreActivity activity;

    ScoreInstructionClickListener(ScoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,ScoreInstructionActivity.class);
        activity.startActivity(intent);
    }
}
