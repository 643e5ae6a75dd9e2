/*
 * Responds to a filter type's select-all checkbox by putting every option of that type into the
 * fragment's shared selectedOptions map, or by dropping the type's entry when the box is
 * unchecked. It then redraws the option grid, enables the button only while some type still has a
 * selection, and marks the fragment as filtered.
 */
package com.fendavik.doctorclient.patient;

import android.widget.Button;
import android.widget.CompoundButton;

import com.fendavik.doctorclient.entity.FilterType;

import java.util.HashMap;

class FilterAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PatientIndexFragment fragment;
    private final FilterType filterType;
    private final PatientIndexFragment.GrideAdapter adapter;
    private final Button button;
    FilterAllCheckedListener(PatientIndexFragment fragment, FilterType filterType, PatientIndexFragment.GrideAdapter adapter, Button button) {
        this.fragment = fragment;
        this.filterType = filterType;
        this.adapter = adapter;
        this.button = button;
    }
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Stays empty when unchecked, so the branch below removes the type's entry instead of
        // storing an empty map.
        HashMap<String, String> typeOptions = new HashMap<String, String>();
        if (isChecked) {
            for (FilterType.FilterOption option : filterType.getOptions()) {
                // Keys are option IDs as strings, the same form FilterOptionClickListener uses, so
                // select-all and single taps edit the same entries.
                typeOptions.put(option.getOptionID() + "", option.getOptionName());
            }
        }

        String key = filterType.getFilterType() + "";
        if (typeOptions.size() > 0) {
            fragment.selectedOptions.put(key, typeOptions);
        } else {
            if (fragment.selectedOptions.containsKey(key)) {
                fragment.selectedOptions.remove(key);
            }
        }

        adapter.notifyDataSetChanged();
        if (fragment.selectedOptions.size() > 0)
            button.setEnabled(true);
        else
            button.setEnabled(false);
        fragment.noFilter = false;
    }
}
