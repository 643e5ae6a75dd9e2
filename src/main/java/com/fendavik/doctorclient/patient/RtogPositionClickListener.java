/*
 * Grid cell click handler that selects its position, shows the detail view and redraws the grid.
 * It then posts RtogSelectPositionRunnable to move the grid to that cell.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

class RtogPositionClickListener implements View.OnClickListener {
    final PatientRtogActivity.RtogAdapter holder;
    private final int position;

    RtogPositionClickListener(PatientRtogActivity.RtogAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.activity.selectedIndex = position;
        // position must be a valid rtogNames index, or this line throws.
        holder.activity.selectedName = holder.activity.rtogNames[position];
        holder.activity.detailView.setVisibility(View.VISIBLE);
        holder.activity.adapter.notifyDataSetChanged();
        // Posted so the runnable runs after the current event, once the redraw has been requested.
        holder.activity.gridView.post(new RtogSelectPositionRunnable(this));
    }
}
