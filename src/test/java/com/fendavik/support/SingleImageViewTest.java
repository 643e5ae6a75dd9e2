/*
 * Opens MaxImageActivity in type 0 with an image URL under static_url and waits for the image to
 * load. It then taps save, waits for the success toast and compares the saved file byte for byte
 * with what the URL serves. External storage is marked mounted and the target file is removed
 * first, so the check depends on this run's save alone.
 */
package com.fendavik.support;

import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 8, job 15: one image shown full screen (type 0) and saved on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SingleImageViewTest {

    @Test
    public void imageShownAndSaved() throws Exception {
        LaunchSteps.freshStart();
        // Without a mounted state the external storage directory would not be usable for the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = RuntimeEnvironment.getApplication().getString(R.string.static_url) + "misc/photo_a.png";
        // The file is expected under example_download with the same name as the URL's last
        // segment.
        File saved = new File(Environment.getExternalStorageDirectory(), "example_download/photo_a.png");
        // Deleting first stops a copy left by an earlier run from passing the byte comparison.
        saved.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxImageActivity.class)
                .putExtra("INTENT_KEY_IMG_URL", url).putExtra("INTENT_KEY_TYPE", 0);
        MaxImageActivity activity = Robolectric.buildActivity(MaxImageActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.img);
        // The image is fetched asynchronously, so saving before the drawable is set would have
        // nothing to write.
        waitFor(() -> image.getDrawable() != null);

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(LaunchSteps.toast()));
        // The test fetches the same URL again and compares the file with those bytes.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
