/*
 * Camera option of the add-photo menu: starts capture through ImageOptions and keeps the returned
 * URI in photoUri, which PhotoEncodeThread reads later.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.ImageOptions;

// Listener for taking photo
class TakePhotoListener implements View.OnClickListener {
    final AddPhotoClickListener parent;

    TakePhotoListener(AddPhotoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.photoUri = ImageOptions.takePhoto(parent.activity, parent.activity.takePhotoRequest);
    }
}
