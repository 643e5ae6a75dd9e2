/*
 * Gates adding a photo on the activity's two upload-limit flags, then offers a choice between
 * album and camera. Server responses elsewhere set imageCount and maxCount, and a value of 1 marks
 * the total or the daily limit as reached. The total limit is checked first, so when both are 1
 * only the total-limit toast appears.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

// Click listener for adding new photo
class AddPhotoClickListener implements View.OnClickListener {
    final MedicalRecordActivity activity;

    AddPhotoClickListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.imageCount == 1) {
            ToastUtils.showToast(activity.getApplicationContext(), "您上传的病案总数已达上限");
        } else if (activity.maxCount == 1) {
            ToastUtils.showToast(activity.getApplicationContext(), "您今日上传的病案数量已达上限");
        } else {
            // Both option listeners keep this listener so they can reach activity and its request
            // codes.
            View.OnClickListener pickAlbumListener = new PickAlbumListener(this);
            View.OnClickListener takePhotoListener = new TakePhotoListener(this);
            int blueColor = activity.getResources().getColor(R.color.blue);
            DialogHelper.showOptionsMenu(activity, new String[]{"相册", "拍照"},
                    new int[]{blueColor, blueColor},
                    new View.OnClickListener[]{pickAlbumListener, takePhotoListener});
        }
    }
}
