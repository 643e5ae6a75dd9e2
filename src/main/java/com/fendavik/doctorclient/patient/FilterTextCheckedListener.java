/*
 * Shows a text view and enables the confirm button when its toggle is checked, and hides only the
 * text view with GONE when unchecked. Unlike FilterCheckedListener, confirm is enabled whatever
 * selectedOptions holds, and the reset button is made INVISIBLE so it keeps its space.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

class FilterTextCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PatientIndexFragment fragment;
    private final TextView textView;
    private final Button resetButton;
    private final Button confirmButton;
    FilterTextCheckedListener(PatientIndexFragment fragment, TextView textView, Button resetButton, Button confirmButton) {
        this.fragment = fragment;
        this.textView = textView;
        this.resetButton = resetButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            textView.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
            confirmButton.setEnabled(true);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
