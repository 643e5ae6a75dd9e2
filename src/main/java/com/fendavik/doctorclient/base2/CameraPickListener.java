/*
 * Handles the Camera item in the avatar source menu. It clears the image loader's memory cache,
 * then starts the camera and stores the returned Uri in photoUri, which AvatarDecodeRunnable reads
 * when the result has no extras.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.util.ImageOptions;

class CameraPickListener implements View.OnClickListener {
    final AvatarPickClickListener picker;

    CameraPickListener(final AvatarPickClickListener pickClickListener) {
        picker = pickClickListener;
    }

    public void onClick(View view) {
        ImageLoader.getInstance().clearMemoryCache();
        picker.activity.photoUri = ImageOptions.takePhoto(picker.activity, picker.activity.cameraRequestCode);
    }
}
