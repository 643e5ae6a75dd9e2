/*
 * Covers the camera upload opened from the hospital detail. MyfavoriteUploadActivity starts an
 * image capture during setup. The test writes a small JPEG to the Uri that was asked for and
 * returns the result, and the upload must then add exactly one medical record for patient 2004.
 * The count is taken before and after from the medicalRecords array through
 * TreatmentManageTest.db.
 */
package com.fendavik.doctorclient.patient.complications;

import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.patient.TreatmentManageTest;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photos taken for patient 2004 from the hospital detail's top-right button go to the record. */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {

    @Test
    public void takenPhotoIsUploadedToThePatientsRecord() throws Exception {
        // detailExtras builds extras for patient 2001, so both patient extras are overridden here
        // with 2004 and HP2004.
        Intent intent = TreatmentManageTest.detailExtras(MyfavoriteUploadActivity.class).putExtra("key_type", 1)
                .putExtra("patientUid", "2004").putExtra("hospitalPatientUid", "HP2004");
        // Counting first lets the final check hold even if earlier tests left records for 2004.
        int before = count();
        // Below target 30 the platform hands the camera's file Uri to the media scanner first,
        // which Robolectric has no provider for.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
        MyfavoriteUploadActivity upload = Robolectric.buildActivity(MyfavoriteUploadActivity.class, intent).setup().get();
        // The camera Intent is started during setup, with no click needed.
        Intent camera = nextActivity(upload);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 30 JPEG at quality 90 is written to the file behind the Uri, so the screen has a
        // real image to read.
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(upload::isFinishing);
        // The exact result code the screen finishes with is checked, along with the count rising
        // by one.
        assertEquals(259, shadowOf(upload).getResultCode());
        assertEquals(before + 1, count());
    }

    /** Records of patient 2004 the stand-in holds. */
    private static int count() {
        int n = 0;
        for (JsonElement e : TreatmentManageTest.db("medicalRecords")) {
            JsonElement uid = e.getAsJsonObject().get("dstPatientUID");
            // Rows without dstPatientUID are skipped rather than failing. Only uid 2004 counts.
            n += uid != null && uid.getAsString().equals("2004") ? 1 : 0;
        }
        return n;
    }
}
