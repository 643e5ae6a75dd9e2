/*
 * Opens the detail screen for a tapped patient, passing the patient object and, for a discharged
 * patient, an isOutHospital extra of 0. selectedIndex is stored first so a later type 1 response
 * can replace that row in place.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.entity.PatientOutHospital;

class PatientItemClickListener implements AdapterView.OnItemClickListener {
    final PatientIndexFragment fragment;
    PatientItemClickListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        try {
            // the list has a header row, so positions are offset by one
            fragment.selectedIndex = index - 1;
            Intent intent = new Intent(fragment.getActivity(), MyPatienDetailActivity.class);
            // A tap on the header gives index -1 and get throws; the catch only logs it, so no
            // screen opens.
            PatientInfo patient = fragment.patients.get(fragment.selectedIndex);
            intent.putExtra("patientInfo", patient);
            if (patient instanceof PatientOutHospital)
                intent.putExtra("isOutHospital", 0);
            fragment.getActivity().startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
