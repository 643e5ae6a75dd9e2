/*
 * Logs doctor 13800000001 in, runs the splash so LocalCache takes the cache times from StubServer,
 * then opens MainActivity and waits for the message tab to fill. It then stops StubServer and
 * builds a second MainActivity from the same intent. The second window must show the same number
 * of rows with no server, so those rows can only come from LocalCache. The server is started again
 * in a finally block, so later steps find it running even when an assertion fails.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.util.LocalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A list asked again within the cache time the splash got from the stand-in is answered from
 * LocalCache: the message types show again while the stand-in is down.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedAnswerTest {

    @Test
    public void messageTypesAskedAgainWithinCacheTimeComeFromLocalCache() throws Exception {
        LaunchSteps.freshStart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        LaunchSteps.nextActivity(login);

        RuntimeEnvironment.getApplication().getSharedPreferences("init", 0).edit()
                .putBoolean("first_start", false).commit();
        // The client time is set to 0 first, so the wait below can tell when the splash has stored
        // the value it got from StubServer, which is 5.
        LocalCache.setClientTime(0);
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        LaunchSteps.waitFor(() -> LocalCache.getClientTime() == 5);
        LaunchSteps.passSplash();
        Intent intent = LaunchSteps.nextActivity(splash);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first window must have loaded the list from the server before the server goes down,
        // or the cache would have nothing to answer with.
        LaunchSteps.waitFor(() -> messageTypes(first) > 0);

        StubServer.stop();
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // A single idle pass runs the work queued on the main looper before the rows are
            // counted, and there is no waitFor, so the rows must be there right after it.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(messageTypes(again) > 0);
            assertEquals(messageTypes(first), messageTypes(again));
        } finally {
            StubServer.start();
        }
    }

    /** Rows of the message tab's list, 0 before it is shown. */
    private static int messageTypes(MainActivity main) {
        // Index 1 of fragments is the message tab, the pager's second page.
        Fragment tab = main.fragments.get(1);
        if (tab.getView() == null) {
            return 0;
        }
        ListView list = (ListView) tab.getView().findViewById(R.id.list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
