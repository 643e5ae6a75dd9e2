/*
 * History entry handler that puts its keyword into the search field and runs a fresh search.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class SearchHistoryClickListener implements View.OnClickListener {
    /**
     * Keyword fixed when the history view is built.
     */
    private final String keyword;
    final PatientSearchActivity activity;

    SearchHistoryClickListener(PatientSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText(keyword);
        activity.search(true);
    }
}
