/*
 * Toggles one option of a filter type in the fragment's selectedOptions map when a grid cell is
 * tapped. Each type's entry maps option IDs to names, and an entry left empty is removed rather
 * than stored. After each change it syncs the type's select-all checkbox, redraws the grid,
 * enables the button only while any type has a selection, and marks the fragment as filtered.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.fendavik.doctorclient.entity.FilterType;

import java.util.HashMap;
import java.util.Map;

class FilterOptionClickListener implements AdapterView.OnItemClickListener {
    final PatientIndexFragment fragment;
    private final PatientIndexFragment.GrideAdapter adapter;
    private final CheckBox checkBox;
    private final Button button;
    FilterOptionClickListener(PatientIndexFragment fragment, PatientIndexFragment.GrideAdapter adapter, CheckBox checkBox, Button button) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.button = button;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        FilterType type = adapter.getFilterType();
        String key = type.getFilterType() + "";
        Map<String, String> typeOptions;
        if (!fragment.selectedOptions.containsKey(key)) {
            typeOptions = new HashMap<String, String>();
        } else {
            // The stored map is edited in place, so changes reach selectedOptions even before the
            // put below.
            typeOptions = fragment.selectedOptions.get(key);
        }
        // The grid position is used directly as an index into the type's option list, so the
        // adapter must show options in that order.
        FilterType.FilterOption option = type.getOptions().get(index);
        String optionKey = option.getOptionID() + "";
        if (typeOptions.containsKey(optionKey)) {
            typeOptions.remove(optionKey);
        } else {
            // single-select filter types keep only one option
            if (type.getSelectType() == 1) {
                // Example: with option 3 selected in a single-select type, tapping option 7 clears
                // 3 and leaves only 7; tapping 7 again removes it and leaves the type empty.
                typeOptions.clear();
            }
            typeOptions.put(optionKey, option.getOptionName());
        }
        int optionSize = type.getOptions() == null ? 0 : type.getOptions().size();
        // Checks the select-all box only when every option is selected, e.g. 4 of 4; a
        // single-select type with two or more options never reaches that here.
        if (typeOptions.size() == optionSize)
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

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
