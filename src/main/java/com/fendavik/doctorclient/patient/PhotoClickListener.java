/*
 * Handles a tap on one medical record photo in the grid. Outside delete mode, it opens the
 * full-size viewer with the record's Base64 original URL decoded as UTF-8, plus the activity's
 * imageItems. In delete mode, it toggles the record in the activity's shared selectedImages map
 * and updates the title count.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;

import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.support.MaxImageActivityForPhotos;

import java.io.UnsupportedEncodingException;

class PhotoClickListener implements View.OnClickListener {
    PhotoClickListener(MedicalRecordActivity.GrideAdapter adapter, MedicalRecord record, CheckBox checkBox) {
        this.adapter = adapter;
        this.record = record;
        this.checkBox = checkBox;
    }

    private final MedicalRecord record;
    final MedicalRecordActivity.GrideAdapter adapter;
    private final CheckBox checkBox;
    @Override
    public void onClick(View v) {
        if(adapter.activity.deleteMode == false){
            Intent intent = new Intent(this.adapter.activity.getApplicationContext(), MaxImageActivityForPhotos.class);
            String originPhotoUrl = this.record.getOriginalPhotoUrl();
            // A record without an original URL does nothing on tap. Either way the method returns
            // below, so the selection code runs only in delete mode.
            if(originPhotoUrl != null){
                String originUrlS = null;
                try {
                    originUrlS = new String(Base64.decode(originPhotoUrl,Base64.NO_WRAP),"UTF-8");
                    intent.putExtra("INTENT_KEY_IMG_URL",originUrlS);
                    intent.putExtra("uList", adapter.activity.imageItems);
                    this.adapter.activity.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Only records with user type 2 can be selected for deletion; other photos ignore taps in
        // delete mode.
        if(this.record.getUserType() != 2){
            return;
        }
        //选中删除图片
        String medicalPhotoUid = this.record.getMedicalPhotoUid();
        if(this.adapter.activity.selectedImages.containsKey(record.getMedicalPhotoUid())){
            this.adapter.activity.selectedImages.remove(medicalPhotoUid);
            this.checkBox.setChecked(false);
        }else{
            this.adapter.activity.selectedImages.put(medicalPhotoUid, medicalPhotoUid);
            this.checkBox.setChecked(true);
        }
        // The title shows the map size, so after two photos are selected it reports 2.
        this.adapter.activity.setTitleText("已选择" + this.adapter.activity.selectedImages.size() + "张图片");
    }
}
