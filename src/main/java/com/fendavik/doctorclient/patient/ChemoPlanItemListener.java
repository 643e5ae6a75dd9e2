/*
 * Item-click handler for the plan picker: it takes the ChemoPlan at the clicked position in the
 * picker's list and writes that plan's name into the picker's edit text.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.ChemoPlan;

class ChemoPlanItemListener implements AdapterView.OnItemClickListener {

	final ChemoPlanPicker picker;
	
    ChemoPlanItemListener(ChemoPlanPicker picker) {
    	this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        picker.editText.setText(((ChemoPlan)picker.plans.get(position)).getPlanName());
    }
}
