/*
 * Opens MyPatienDetailActivity for the tapped search result and sets this activity's result to
 * that patient's uid without finishing it.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.entity.PatientOutHospital;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final PatientSearchActivity activity;

    SearchResultClickListener(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Stored on the activity so that a later type 1 search reply can replace this row; the
            // minus one makes position 1 index 0.
            activity.clickedIndex = position - 1;
            Intent intent = new Intent(activity.getApplicationContext(), MyPatienDetailActivity.class);
            PatientInfo patient = activity.patients.get(activity.clickedIndex);
            intent.putExtra("patientInfo", patient);
            if (patient instanceof PatientOutHospital) {
                // Only out-hospital patients get this extra, and its value is 0.
                intent.putExtra("isOutHospital", 0);
            }
            activity.startActivity(intent);
            Intent i = new Intent();
            // The result is set after the detail screen starts and is delivered only when this
            // activity later finishes.
            i.putExtra("data", patient.getPatientUID());
            activity.setResult(Activity.RESULT_OK, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
