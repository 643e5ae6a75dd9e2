/*
 * Runs after a grid cell click: it hides the grid selector highlight, takes focus in touch mode
 * and moves the grid's selection to activity.selectedIndex.
 */
package com.fendavik.doctorclient.patient;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

class RtogSelectPositionRunnable implements Runnable {
    final RtogPositionClickListener holder;

    RtogSelectPositionRunnable(RtogPositionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.holder.activity.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        holder.holder.activity.gridView.requestFocusFromTouch();
        // Reads selectedIndex when it runs, not when it was posted.
        holder.holder.activity.gridView.setSelection(holder.holder.activity.selectedIndex);
    }
}
