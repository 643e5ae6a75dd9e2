package com.fendavik.doctorclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Steps the start and account tests share: a fresh start against the stand-in, waits, popups. */
public class LaunchSteps {

    /** Starts the stand-in and forgets the signed-in doctor a former test left in memory. */
    public static void freshStart() throws Exception {
        StubServer.start();
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        forgetFormerTest();
        ApiClient.loadAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Drops what a former test left in static fields: its request queue (a request whose answer
     * went to that test's looper holds back later requests to the same address) and its loading
     * popup (hiding it would touch that test's window).
     */
    private static void forgetFormerTest() {
        try {
            Field queue = ApiClient.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
                queue.set(null, null);
            }
            Field loading = DialogHelper.class.getDeclaredField("loadingPopup");
            loading.setAccessible(true);
            loading.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as LoginActivity does (doctor/login, stored session) from a plain activity. */
    public static Activity signIn(String phone, String password) throws InterruptedException {
        forgetFormerTest();
        AccountManager.getInstance().setLoggedIn(false);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().login(login, phone, password, null);
        waitFor(() -> AccountManager.getInstance().isLoggedIn());
        return login;
    }

    /** Logs in, then opens the main window. */
    public static MainActivity openMainWindow(String phone, String password) throws InterruptedException {
        signIn(phone, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper (without moving its clock) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out, toast " + toast(), condition.getAsBoolean());
    }

    /**
     * Scrolls the list to its top and drags it down far enough to refresh, in steps as a finger
     * moves, so that the list shows its pull header before the drag ends.
     */
    public static void pull(ListView list) throws InterruptedException {
        settle();
        list.setSelection(0);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            list.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(0, 1010, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Pulls the list while the stand-in is down and waits for the failed refresh to end. */
    public static void pullWhileServerDown(ListView list) throws Exception {
        StubServer.stop();
        try {
            pull(list);
            waitFor(() -> list.findViewById(R.id.pb_head_refreshing).getVisibility() == View.GONE);
        } finally {
            StubServer.start();
        }
    }

    /** Idles the main looper for about a second, so that answers on their way land. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the 2 s splash fade run to its end. */
    public static void passSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for the next activity the given one starts, and takes it. */
    public static Intent nextActivity(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The popup shown last, if it is on screen and shows the text; else null. */
    public static PopupWindow popupWith(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && find(popup.getContentView(), text) != null ? popup : null;
    }

    /** Taps the view as a finger would: only a view on screen can be tapped. */
    public static void press(View view) {
        assertTrue("not on screen: " + view, view.isShown());
        view.performClick();
    }

    /** Taps the view showing the text in the last popup. */
    public static void tap(String text) {
        PopupWindow popup = popupWith(text);
        assertNotNull("no popup with " + text, popup);
        find(popup.getContentView(), text).performClick();
    }

    /** The view showing the text in the view or its children; null if none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row and returns the row showing the text. */
    public static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list row showing the text, as a finger on it would. */
    public static void clickRow(ListView list, String text) {
        int position = list.getPositionForView(find(list, text));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }
}
