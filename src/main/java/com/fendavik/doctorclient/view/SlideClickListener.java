/*
 * Opens ShowAllUrlModelActivity for one slide and passes that slide's "linkUrl" as the "url"
 * extra.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.information.ShowAllUrlModelActivity;

class SlideClickListener implements View.OnClickListener{

	final SlideShowView owner;
	private final Context context;
	private final int position;

	SlideClickListener(SlideShowView owner, Context context,int position) {
		this.owner = owner;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(context, ShowAllUrlModelActivity.class);
			// The link is looked up in owner.slides at click time, by the page index fixed at
			// creation. Any failure, such as an index past a replaced list, is only printed.
			intent.putExtra("url", owner.slides.get(position).get("linkUrl"));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
