/*
 * Runs off the main flow of the avatar update. It turns a gallery or camera result into a Base64
 * string stored in avatarBase64, then sends message 0 to the activity's handler so the string can
 * be uploaded.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.fendavik.support.util.ImageUtils;

class AvatarDecodeRunnable implements Runnable {
    final PersonInfoActivity activity;
    private final Intent sourceIntent;

    AvatarDecodeRunnable(final PersonInfoActivity aty, final Intent intent) {
        activity = aty;
        sourceIntent = intent;
    }

    public void run() {
        try {
            Bundle bundle = null;
            if (sourceIntent != null)
                bundle = sourceIntent.getExtras();
            Bitmap image = null;
            // Extras in the result are read as a bitmap under the key "data". With no extras, the
            // image is read back from photoUri, sampled toward 86 by 86.
            if (bundle != null)
                image = (Bitmap) bundle.getParcelable("data");
            else
                image = ImageUtils.decodeSampledBitmap(activity.photoUri.getPath(), 86, 86);
            if (image != null) {
                // The bitmap goes through ImageUtils with the limit 20. NO_WRAP keeps the Base64
                // text on a single line with no line breaks.
                byte[] bytes = ImageUtils.compressToMaxSize(image, 20);
                activity.avatarBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // The handler is told only when a bitmap was obtained. A null bitmap or an
                // exception leaves avatarBase64 unchanged.
                activity.handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
