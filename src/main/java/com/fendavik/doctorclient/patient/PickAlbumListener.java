/*
 * Album option of the add-photo menu: opens the gallery picker from the activity, passing its
 * pickPhotoRequest code.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.ImageOptions;

// Listener for picking photo from album
class PickAlbumListener implements View.OnClickListener {
    final AddPhotoClickListener parent;

    PickAlbumListener(AddPhotoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        ImageOptions.pickFromGallery(parent.activity, parent.activity.pickPhotoRequest);
    }
}
