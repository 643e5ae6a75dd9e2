/*
 * Resets the filter popup to the server's default selection and reloads in-hospital patients from
 * page 0. It unchecks every select-all box, rebuilds selectedOptions from optionNames under
 * keyword, then re-checks the select-all box of the default type or redraws the other grids. The
 * layout's children, adapters and filterTypes are matched by index, so all three must stay in the
 * same order. Nothing past the unchecking runs while optionNames is null.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.FilterType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class FilterApplyClickListener implements View.OnClickListener {
    final PatientIndexFragment fragment;
    private final LinearLayout layout;
    private final List adapters;
    FilterApplyClickListener(PatientIndexFragment fragment, LinearLayout layout, List adapters) {
        this.fragment = fragment;
        this.layout = layout;
        this.adapters = adapters;
    }
    @Override
    public void onClick(View view) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox)layout.getChildAt(i).findViewById(R.id.checkbox_all);
            checkBox.setChecked(false);
        }
        if (fragment.optionNames != null) {
            // restore the default selection delivered by the server
            fragment.selectedOptions.clear();
            Iterator<String> keys = fragment.optionNames.keySet().iterator();
            // A fresh copy, so later edits to selectedOptions do not change the defaults held in
            // optionNames.
            HashMap<String, String> defaultValues = new HashMap<String, String>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = fragment.optionNames.get(key);
                defaultValues.put(key, value);
            }
            if (defaultValues.size() > 0)
                fragment.selectedOptions.put(fragment.keyword, defaultValues);

            for (int i = 0; i < adapters.size(); i++) {
                List<FilterType.FilterOption> options = fragment.filterTypes.get(i).getOptions();
                // Re-checks a type's select-all box only when it is the default type and the
                // defaults cover all its options, e.g. a type with 3 options, all 3 pre-selected.
                if (options != null
                        && options.size() == fragment.optionNames.size()
                        && String.valueOf(fragment.filterTypes.get(i).getFilterType()).equals(fragment.keyword)) {
                    CheckBox checkBox = (CheckBox)layout.getChildAt(i).findViewById(R.id.checkbox_all);
                    checkBox.setChecked(true);
                } else {
                    PatientIndexFragment.GrideAdapter adapter = (PatientIndexFragment.GrideAdapter)adapters.get(i);
                    adapter.notifyDataSetChanged();
                }
            }
            // noFilter makes InHospitalListener use the current-count wording instead of the
            // filtered wording when the request carries conditions.
            if (!fragment.noFilter) {
                fragment.noFilter = true;
            }
            // A full reload: page 0 with fetchAll set makes the response listener clear the list
            // before adding rows.
            fragment.searchEdit.setText("");
            fragment.page = 0;
            fragment.fetchAll = true;
            fragment.outHospital = false;
            fragment.loadInPatientsPage();
            fragment.filterPopup.dismiss();
        }
    }
}
