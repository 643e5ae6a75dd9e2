/*
 * Click handler that only closes the popup it was given. DialogHelper uses it for the options
 * menu's cancel button.
 */
package com.fendavik.support.util;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
    private final PopupWindow window;

    DismissClickListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
