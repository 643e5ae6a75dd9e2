/*
 * Forwards a long press on a list item to the activity's image long-click handler with the
 * position captured at construction.
 */
package com.fendavik.support;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ConversationActivity.MAdapter adapter;
    private final int position;

    ItemLongClickListener(ConversationActivity.MAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.onImageLongClick(position);
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        return true;
    }
}
