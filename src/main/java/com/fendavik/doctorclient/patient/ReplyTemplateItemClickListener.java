/*
 * Records the tapped row as the selected template and refreshes the list so the adapter redraws
 * which row is selected.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.AdapterView;

class ReplyTemplateItemClickListener implements AdapterView.OnItemClickListener {
	final ReplyTemplateActivity activity;
	ReplyTemplateItemClickListener(ReplyTemplateActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.adapter.notifyDataSetChanged();
	}
}
