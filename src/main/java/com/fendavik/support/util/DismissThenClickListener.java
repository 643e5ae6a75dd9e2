package com.fendavik.support.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the dialog popup first, then forwards the click; with a null listener it only closes.
 */
class DismissThenClickListener implements View.OnClickListener {
    private final PopupWindow window;
    private final View.OnClickListener listener;

    DismissThenClickListener(PopupWindow window, View.OnClickListener listener) {
        this.window = window;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
