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
        // Uses request code 101, which differs from the camera's 102.
        ImageOptions.pickFromGallery(parent.activity, 101);
    }
}
