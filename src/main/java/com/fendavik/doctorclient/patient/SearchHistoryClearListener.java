/*
 * Wipes the search history from the preferences, the in-memory list and the history views, and
 * hides the views' container.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class SearchHistoryClearListener implements View.OnClickListener {
    final PatientSearchActivity activity;

    SearchHistoryClearListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // clear() removes every key in this preferences file, not only single entries.
        activity.prefs.edit().clear().commit();
        activity.history.clear();
        ((View) activity.historyLayout.getParent()).setVisibility(View.GONE);
        activity.historyLayout.removeAllViews();
    }
}
