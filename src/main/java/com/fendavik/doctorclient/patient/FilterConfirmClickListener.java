/*
 * Applies the current filter: it clears the search text, closes the popup and reloads from page 0
 * with fetchAll set. The radio button picks the list, with checked loading in-hospital patients
 * and unchecked loading discharged ones, and outHospital keeps the choice so later refresh and
 * load-more calls use the same list.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.RadioButton;

class FilterConfirmClickListener implements View.OnClickListener {
    final PatientIndexFragment fragment;
    private final RadioButton radioButton;
    FilterConfirmClickListener(PatientIndexFragment fragment, RadioButton radioButton) {
        this.fragment = fragment;
        this.radioButton = radioButton;
    }

    @Override
    public void onClick(View view) {
        fragment.searchEdit.setText("");
        fragment.filterPopup.dismiss();
        fragment.noFilter = false;
        fragment.page = 0;
        fragment.fetchAll = true;
        if (radioButton.isChecked()) {
            fragment.outHospital = false;
        } else {
            fragment.outHospital = true;
        }
        if (!fragment.outHospital) {
            fragment.loadInPatientsPage();
        } else {
            fragment.loadOutPatientsPage();
        }
    }
}
