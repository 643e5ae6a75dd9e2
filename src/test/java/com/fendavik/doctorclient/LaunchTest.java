/*
 * Follows the real launch path: the package's launcher intent must resolve to InitActivity, and
 * the splash is built from that intent. The splash stores the cache times from StubServer in
 * LocalCache. After its fade, it starts LoginActivity and finishes itself. first_start is set to
 * false beforehand, so the guide pages are skipped.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.util.LocalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started from its launcher against the stand-in (also the README's start command):
 * MApplication, then the splash, which checks the version and the cache times and goes on to
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashChecksVersionAndCacheTimesThenOpensLogin() throws Exception {
        LaunchSteps.freshStart();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MApplication);
        app.getSharedPreferences("init", 0).edit().putBoolean("first_start", false).commit();
        // Setting the client time to 0 lets the wait below detect the moment the splash has stored
        // the value from StubServer.
        LocalCache.setClientTime(0);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        InitActivity splash = Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
        LaunchSteps.waitFor(() -> LocalCache.getClientTime() == 5);
        assertEquals(30, LocalCache.getLastRefreshTime());

        LaunchSteps.passSplash();
        Intent next = LaunchSteps.nextActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it opens login.
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        assertTrue(login.findViewById(R.id.edit_phone).isShown());
    }
}
