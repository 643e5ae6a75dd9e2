package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** An app older than the stand-in's oldest allowed version: forced update, download, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void forcedUpdateDownloadsAsksToInstallAndLeaves() throws Exception {
        LaunchSteps.freshStart();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("init", 0).edit().putBoolean("first_start", false).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        LaunchSteps.waitFor(() -> LaunchSteps.popupWith("检测到新版本") != null);
        assertNotNull(LaunchSteps.popupWith("退出"));
        LaunchSteps.tap("现在更新");
        PopupWindow download = LaunchSteps.popupWith("正在下载新版本");
        assertNotNull(download);

        Intent install = LaunchSteps.nextActivity(splash);
        assertEquals("100%", ((TextView) download.getContentView().findViewById(R.id.text_progress)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File("stubs/server/www/app/doctorClient.apk").length(),
                new File(install.getData().getPath()).length());
        assertTrue(splash.isFinishing());
    }
}
