/*
 * Forwards a tap on a list item to the activity's image-click handler, using the position fixed
 * when the listener was made.
 */
package com.fendavik.support;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ConversationActivity.MAdapter adapter;
    private final int position;

    ItemClickListener(ConversationActivity.MAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.onImageClick(position);
    }
}
