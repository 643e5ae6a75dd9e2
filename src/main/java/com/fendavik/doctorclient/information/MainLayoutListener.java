/*
 * One-shot layout listener: after the fragment's main layout is first laid out, it removes itself
 * and stores the measured height, from which HeaderHeightListener later subtracts the header
 * height.
 */
package com.fendavik.doctorclient.information;

import android.view.ViewTreeObserver;

class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InformationFragment fragment;

    MainLayoutListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.mainInformationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.mainLayoutHeight = fragment.mainInformationLayout.getMeasuredHeight();
    }
}
