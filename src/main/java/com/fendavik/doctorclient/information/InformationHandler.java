/*
 * Applies InformationFragment's loaded data to its views. The data listeners post slideMessage or
 * refreshMessage, and this handler either hands slideItems to the slideshow or rebuilds the
 * section rows through renderItems.
 */
package com.fendavik.doctorclient.information;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class InformationHandler extends Handler {
    final InformationFragment fragment;

    InformationHandler(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case InformationFragment.slideMessage:
                // With no slides, the default image takes the slideshow's place.
                if (fragment.slideItems.size() > 0) {
                    fragment.slideShowView.setSlides(fragment.slideItems);
                } else {
                    fragment.defaultImage.setVisibility(View.VISIBLE);
                    fragment.slideShowView.setVisibility(View.GONE);
                }

                break;
            case InformationFragment.refreshMessage:
                // scrollOffset is still 0 here if the header listener has not yet run.
                fragment.renderItems(fragment.screenWidth, fragment.scrollOffset);
                break;
        }
    }
}
