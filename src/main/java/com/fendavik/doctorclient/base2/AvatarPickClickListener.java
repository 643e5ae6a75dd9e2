/*
 * Shows a two-item options menu for choosing where the avatar comes from. Both item listeners get
 * this listener and reach the shared activity through it.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.support.util.DialogHelper;

class AvatarPickClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    AvatarPickClickListener(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void onClick(View view) {
        AlbumPickListener albumListener = new AlbumPickListener(this);
        CameraPickListener cameraListener = new CameraPickListener(this);
        int color = activity.getResources().getColor(R.color.blue);
        // The label, color and listener arrays are given in matching order: item 0 is the gallery
        // and item 1 is the camera.
        DialogHelper.showOptionsMenu(activity,
                new String[]{"相册", "拍照"},
                new int[]{color, color},
                new View.OnClickListener[]{albumListener, cameraListener});
    }
}
