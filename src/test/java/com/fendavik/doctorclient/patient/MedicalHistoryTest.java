package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.patient.RemarkTest.hospitalIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The medical record page of a hospital patient. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MedicalHistoryTest.PostedWebView.class)
public class MedicalHistoryTest {

    /** Keeps what the page posts (Robolectric's WebView does not record postUrl). */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        static String url;
        static String form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostedWebView.url = url;
            form = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** The hospital keys are form-posted to the record address, whose page lists that patient's records. */
    @Test
    public void recordPageIsPostedWithTheHospitalKeys() throws Exception {
        LaunchSteps.freshStart();
        String page = postedPage("2001");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.static_url) + "v3.9/doctor/patient/medical/record",
                PostedWebView.url);
        assertTrue(PostedWebView.form, PostedWebView.form.contains("hospitalPatientUid=HP2001"));
        assertTrue(page, page.contains("入院记录") && !page.contains("出院记录"));

        // A patient without records gets a page saying so.
        assertTrue(postedPage("2004").contains("暂无病历"));

        // The record page failing to load is not posted again; a failing page opened from it
        // goes back to the record page.
        MedicalHistoryActivity screen = Robolectric.buildActivity(MedicalHistoryActivity.class,
                hospitalIntent(MedicalHistoryActivity.class, "patientUid", "2001")).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.webView);
        String record = PostedWebView.url;
        PostedWebView.url = null;
        webView.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", record);
        assertNull(PostedWebView.url);
        webView.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", record + "/image");
        assertEquals(record, PostedWebView.url);
    }

    /** Opens the record screen of the patient and posts its form as the page would. */
    private static String postedPage(String uid) throws Exception {
        Robolectric.buildActivity(MedicalHistoryActivity.class, hospitalIntent(MedicalHistoryActivity.class, "patientUid", uid)).setup();
        HttpURLConnection page = (HttpURLConnection) new URL(PostedWebView.url).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(PostedWebView.form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = page.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
