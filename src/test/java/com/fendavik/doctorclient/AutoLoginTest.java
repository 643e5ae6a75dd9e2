package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.ListView;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.base2.SignInActivity;
import com.fendavik.doctorclient.base2.WorkCenterActivity;
import com.fendavik.support.client.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stored session: the launcher opens the main window directly, which logs in again and shows
 * the home prompts the stand-in has switched on for the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void storedSessionOpensMainThenTodaysPlansOrSignInPrompt() throws Exception {
        // Doctor 1001 has "003": today's plans, the first page of 10.
        MainActivity main = restartAfterLogin("13800000001", "abc123");
        LaunchSteps.waitFor(() -> LaunchSteps.popupWith("1.") != null);
        ListView plans = (ListView) LaunchSteps.popupWith("1.").getContentView().findViewById(R.id.showTodayWorks);
        assertEquals(10, ((HeaderViewListAdapter) plans.getAdapter()).getWrappedAdapter().getCount());
        // A row closes the popup and opens the work tasks.
        View row = LaunchSteps.find(plans, "1.");
        while (row.getParent() != plans) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertFalse(plans.isShown());
        assertEquals(WorkCenterActivity.class.getName(), LaunchSteps.nextActivity(main).getComponent().getClassName());

        // Doctor 1002 has "002": not signed in today, so the sign-in screen with the streak.
        main = restartAfterLogin("13800000002", "123456");
        Intent signIn = LaunchSteps.nextActivity(main);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.hasExtra("data"));
    }

    /** Logs in, then starts the app again from the launcher with the session it stored. */
    private static MainActivity restartAfterLogin(String phone, String password) throws Exception {
        LaunchSteps.freshStart();
        ApiClient.clearAccount(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        LaunchSteps.nextActivity(login);

        // A new process: nothing in memory, the session in the preferences.
        LaunchSteps.freshStart();
        RuntimeEnvironment.getApplication().getSharedPreferences("init", 0).edit()
                .putBoolean("first_start", false).commit();
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        LaunchSteps.waitFor(() -> !splash.updateChecking);
        LaunchSteps.passSplash();
        Intent next = LaunchSteps.nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main);
        return main;
    }
}
