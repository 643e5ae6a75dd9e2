/*
 * When the search field gains focus, this refilters history with the field's current text, opens
 * the keyboard and shows the list content in place of any no-data view.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.util.KeyboardUtil;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final PatientSearchActivity activity;

    SearchFocusChangeListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            activity.filterHistory(activity.searchEdit.getText());
            KeyboardUtil.showKeyboard(activity, activity.searchEdit);
            DialogUtil.showContent((View) activity.listView.getParent());
        }
    }
}
