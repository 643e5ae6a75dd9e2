/*
 * Signs in as doctor 1001 and opens the H5 viewer the way the patient detail screen does. It
 * checks that the loaded URL carries the doctor's id and that the cookie store holds the session
 * cookie for that URL. It then calls the image bridge registered on the web view under imglistner
 * directly, as the page script would, and expects the full-screen image activity to open with the
 * tapped image's URL.
 */
package com.fendavik.doctorclient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.support.MaxImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The H5 viewer opens a page of the server with the doctor's id and cookies. */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    @Test
    public void opensPageWithDoctorCookiesAndShowsTappedImage() throws Exception {
        StubServer.start();
        Activity login = LaunchSteps.signIn("13800000001", "abc123");

        // As PatientDetailActivity opens it.
        String url = login.getString(R.string.static_url) + "app/h5/doctor.html";
        Intent intent = new Intent(login, HtmlActivity.class).putExtra(HtmlActivity.KEY_URL, url)
                .putExtra(HtmlActivity.KEY_TITLE, "医生主页");
        HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();

        // The viewer appends the signed-in doctor's id to the given URL as a userId query
        // parameter.
        assertEquals(url + "?userId=1001", shadowOf(activity.webView).getLastLoadedUrl());
        // CookieManager is read for the page URL, so the session cookie must have been set for
        // that address before the page loads.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("doctorSession=h5-1001-6f2c"));

        // A tapped image (the page script calls imglistner.openImage) opens full screen.
        activity.setOpenMaxImagEnable(true);
        String img = login.getString(R.string.static_url) + "app/message/system.png";
        ((BaseHtmlActivity.ImageBridge) shadowOf(activity.webView).getJavascriptInterface("imglistner")).openImage(img);
        // The bridge call, made with full-screen opening enabled, must start MaxImageActivity with
        // the image URL in its INTENT_KEY_IMG_URL extra.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaxImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(img, shown.getStringExtra("INTENT_KEY_IMG_URL"));
    }
}
