/*
 * Click handler shared by the two header buttons of InformationFragment. It picks the target
 * screen by view id, opening either MedicalGuideActivity or MedicalToolsActivity.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.R;

class InformationClickListener implements View.OnClickListener {
    final InformationFragment fragment;

    InformationClickListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Any other view id falls through the switch, so nothing starts.
        switch (v.getId()) {
            case R.id.info_clinical_guidelines:
                intent = new Intent(fragment.getActivity(), MedicalGuideActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.info_medical_tools:
                intent = new Intent(fragment.getActivity(), MedicalToolsActivity.class);
                fragment.startActivity(intent);
                break;
        }
    }
}
