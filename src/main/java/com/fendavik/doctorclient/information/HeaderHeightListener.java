/*
 * Runs once after the header's first layout and removes itself; it stores the main layout height
 * minus the header height as the fragment's scrollOffset.
 */
package com.fendavik.doctorclient.information;

import android.view.ViewTreeObserver;

class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InformationFragment fragment;

    HeaderHeightListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Reads mainLayoutHeight as MainLayoutListener left it; before that listener runs, the
        // value is still 0.
        fragment.scrollOffset = fragment.mainLayoutHeight - fragment.headerView.getMeasuredHeight();
    }
}
