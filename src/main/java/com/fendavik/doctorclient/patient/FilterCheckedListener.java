/*
 * Shows the filter option layout and the reset button when its toggle is checked, and hides only
 * the layout when it is unchecked. On showing, the confirm button is enabled only if
 * selectedOptions already holds a selection, the same rule the option listeners apply after each
 * change.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PatientIndexFragment fragment;
    private final LinearLayout layout;
    private final Button resetButton;
    private final Button confirmButton;
    FilterCheckedListener(PatientIndexFragment fragment, LinearLayout layout, Button resetButton, Button confirmButton) {
        this.fragment = fragment;
        this.layout = layout;
        this.resetButton = resetButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            layout.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            if (fragment.selectedOptions.size() > 0)
                confirmButton.setEnabled(true);
            else
                confirmButton.setEnabled(false);
        } else {
            // GONE means the layout takes no space; the reset button is left as it is.
            layout.setVisibility(View.GONE);
        }
    }
}
