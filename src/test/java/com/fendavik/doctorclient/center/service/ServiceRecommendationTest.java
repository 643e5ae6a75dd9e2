/*
 * Opens the service screen after a fresh start and checks that its WebView loaded the category
 * detail page under the static_url resource. It then calls the JavaScript interface registered as
 * "jslistner" directly with an attachment URL. Finally it waits for the saved-file toast and
 * compares the file's bytes, read as UTF-8, with the expected text.
 */
package com.fendavik.doctorclient.center.service;

import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.support.util.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 12: the service page and its attachment download bridge. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecommendationTest {

    /** The page loads from the server; its "jslistner" download call saves the attachment. */
    @Test
    public void pageLoadsAndAttachmentDownloads() throws Exception {
        LaunchSteps.freshStart();
        ServiceRecommendationActivity activity = Robolectric.buildActivity(ServiceRecommendationActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        String base = RuntimeEnvironment.getApplication().getString(R.string.static_url);
        assertEquals(base + "doctor/category/detail", shadowOf(webView).getLastLoadedUrl());

        File file = new File(StorageUtils.getAppDirectory() + "/download", "service-intro.txt");
        // Deleting the target first means the content check cannot pass on a file left by an
        // earlier run.
        file.delete();
        ServiceRecommendationActivity.JsBridge bridge =
                (ServiceRecommendationActivity.JsBridge) shadowOf(webView).getJavascriptInterface("jslistner");
        bridge.downLoadAffix(base + "misc/service-intro.txt");
        // The toast is read twice because it may still be null while the download runs. Only its
        // prefix is matched, so the rest of the message may vary.
        waitFor(() -> LaunchSteps.toast() != null && LaunchSteps.toast().startsWith("附件已保存到"));
        assertEquals("放疗随访服务介绍：复诊提醒、随访记录、健康宣教。\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
