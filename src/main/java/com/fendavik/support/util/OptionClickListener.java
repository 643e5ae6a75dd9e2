/*
 * Handler for one options-menu row: it closes the menu, then calls the listener at its own index
 * if that entry is non-null.
 */
package com.fendavik.support.util;

import android.view.View;
import android.widget.PopupWindow;

class OptionClickListener implements View.OnClickListener {
    private final PopupWindow window;
    private final View.OnClickListener[] listeners;
    /**
     * DialogHelper only creates this listener when index < listeners.length, so the array read
     * stays in range.
     */
    private final int index;

    OptionClickListener(PopupWindow window, View.OnClickListener[] clickListeners, int index) {
        this.window = window;
        this.listeners = clickListeners;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (listeners[index] != null) {
            listeners[index].onClick(view);
        }
    }
}
