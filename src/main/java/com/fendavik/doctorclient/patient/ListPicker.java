/*
 * Click listener that passes a list of labels to DialogHelper.showPicker and, through
 * ListPickerItemListener, copies the picked label into textView; the screen uses it for course
 * counts and reminder days.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.TextView;

import com.fendavik.support.util.DialogHelper;

import java.util.List;

class ListPicker implements View.OnClickListener {
	final ChemoManageActivity activity;
	final List items;
	final TextView textView;

	ListPicker(ChemoManageActivity activity, List items, TextView textView) {
		this.activity = activity;
		this.items = items;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		
		DialogHelper.showPicker(activity, items, new ListPickerItemListener(this));
	}
}
