/*
 * Runs the splash screen of an app whose installed version code is set to zero, so the stub
 * server's version check demands an update. forcedUpdate writes the shared preferences and package
 * info before the activity is built, then waits for the update popup. Both tests start from that
 * popup. One follows the download through to an install intent. The other stops the stub server
 * first so the download fails, and restarts it in a finally block so later tests still find it
 * running.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** An app older than the stand-in's oldest allowed version: forced update, download, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Starts the splash of a too old app and waits for the forced update's question. */
    private static InitActivity forcedUpdate() throws Exception {
        LaunchSteps.freshStart();
        Context app = RuntimeEnvironment.getApplication();
        // With first_start stored as false, the splash skips its first-start path and reaches the
        // version check.
        app.getSharedPreferences("init", 0).edit().putBoolean("first_start", false).commit();
        // The version code is changed on the mutable package info before the activity exists,
        // because setup below is when the splash can first read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The update question arrives after a network round trip, so it is polled; the exit button
        // in the same popup marks the update as forced.
        LaunchSteps.waitFor(() -> LaunchSteps.popupWith("检测到新版本") != null);
        assertNotNull(LaunchSteps.popupWith("退出"));
        return splash;
    }

    @Test
    public void forcedUpdateDownloadsAsksToInstallAndLeaves() throws Exception {
        InitActivity splash = forcedUpdate();
        LaunchSteps.tap("现在更新");
        PopupWindow download = LaunchSteps.popupWith("正在下载新版本");
        assertNotNull(download);

        // nextActivity hands back the next started intent. The progress text is read only after
        // it, when the download has ended and should show 100%.
        Intent install = LaunchSteps.nextActivity(splash);
        assertEquals("100%", ((TextView) download.getContentView().findViewById(R.id.text_progress)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must be exactly as long as the served apk, which shows the whole body was
        // written to disk.
        assertEquals(new File("stubs/server/www/app/doctorClient.apk").length(),
                new File(install.getData().getPath()).length());
        assertTrue(splash.isFinishing());
    }

    /** A download that fails on the network is told, and the forced update leaves as a cancel does. */
    @Test
    public void failedDownloadIsToldAndLeaves() throws Exception {
        InitActivity splash = forcedUpdate();
        // The stub server is stopped after the popup is already up, so only the download request
        // meets the failure.
        StubServer.stop();
        try {
            LaunchSteps.tap("现在更新");
            LaunchSteps.waitFor(() -> "下载失败，请重试".equals(LaunchSteps.toast()));
            assertNull(LaunchSteps.popupWith("正在下载新版本"));
            assertTrue(splash.isFinishing());
        } finally {
            // Restarting in finally keeps the server available to later tests even when an
            // assertion above fails.
            StubServer.start();
        }
    }
}
