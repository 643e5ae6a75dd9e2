/*
 * Copies the clicked item of the owning ListPicker's list into its text view; the item is cast to
 * CharSequence, so the list must hold text such as strings.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.AdapterView;

class ListPickerItemListener implements AdapterView.OnItemClickListener {

	final ListPicker picker;
	
	ListPickerItemListener(ListPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		picker.textView.setText((CharSequence) picker.items.get(position));
	}
}
