/*
 * Handles the Gallery item in the avatar source menu. It opens the gallery picker on the picker's
 * activity and passes albumRequestCode, so the chosen image comes back to that activity.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

import com.fendavik.support.util.ImageOptions;

class AlbumPickListener implements View.OnClickListener {
    final AvatarPickClickListener picker;

    AlbumPickListener(final AvatarPickClickListener pickClickListener) {
        picker = pickClickListener;
    }

    public void onClick(View view) {
        ImageOptions.pickFromGallery(picker.activity, picker.activity.albumRequestCode);
    }
}
