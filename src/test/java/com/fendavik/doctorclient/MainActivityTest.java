/*
 * Drives MainActivity after LaunchSteps.openMainWindow has logged a doctor in against StubServer.
 * One test switches tabs and checks the titles and the enabled state of the bottom-bar items. It
 * also checks the message types loaded from the server with their unread dot, the chat login, the
 * MessageService start, and the double back press that exits and logs out. The other test checks
 * that the title bar's buttons follow the doctor's permissions, using two accounts. rowTitles and
 * started turn adapter items and started intents into ';'-joined strings for contains checks.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.entity.MessageType;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.message.MessageSetActivity;
import com.fendavik.doctorclient.patient.LeaveMessageActivity;
import com.fendavik.doctorclient.patient.PatientSearchActivity;
import com.fendavik.support.client.ImManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main window after login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private static String rowTitles(ListView list) {
        StringBuilder titles = new StringBuilder();
        // The adapter is checked for null on every pass, so this method can be polled inside
        // waitFor before the fragment has set its adapter. Items that are not MessageType are
        // skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageType) {
                titles.append(((MessageType) item).getTitle()).append(';');
            }
        }
        return titles.toString();
    }

    /** Class names of the activities started from the given one since the last call. */
    static String started(Activity activity) {
        StringBuilder names = new StringBuilder();
        // getNextStartedActivity takes each intent off the queue, so a later call reports only the
        // activities started since this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.append(i.getComponent().getClassName()).append(';');
        }
        return names.toString();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void fourTabsPageChangeBackTwiceAndChat() throws Exception {
        MainActivity activity = openMainWindow("13800000001", "abc123");
        assertEquals("我的患者", title(activity));

        // Bottom bar: the message tab is a group whose first child is its TextView.
        ((View) activity.findViewById(R.id.message).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the bottom-bar group moves the pager to page 1 and disables the selected tab's
        // text view, while the other tabs stay enabled.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("消息中心", title(activity));
        assertFalse(activity.findViewById(R.id.message).isEnabled());
        assertTrue(activity.findViewById(R.id.patient).isEnabled());
        // Tab 1 lists the message types the server keeps; one has an unread message: a dot.
        waitFor(() -> activity.fragments.get(1).getView() != null);
        ListView types = (ListView) activity.fragments.get(1).getView().findViewById(R.id.list);
        waitFor(() -> rowTitles(types).contains("系统通知") && rowTitles(types).contains("患者提醒"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bubble_message).getVisibility());
        activity.findViewById(R.id.information).performClick();
        assertEquals("资讯", title(activity));
        activity.findViewById(R.id.center).performClick();
        assertEquals("个人信息", title(activity));

        // The chat client is connected as the doctor and the message service runs.
        waitFor(() -> "doctor_1001".equals(ImManager.getUserId()));
        boolean serviceStarted = false;
        // Drains every service intent started on the application and checks that MessageService is
        // among them, whatever order start-up sent them in.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            serviceStarted |= MessageService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(serviceStarted);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the exit hint toast and keeps the window open. The
        // second, sent right after, finishes the window and logs the doctor out.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void titleBarEntriesFollowPermissions() throws Exception {
        // Doctor 1001 has 1003 and 1004: the "more" menu, dotted for the 2 unread questions.
        MainActivity activity = openMainWindow("13800000001", "abc123");
        // Waiting on unreadLeaveCount makes sure the unread count has arrived before the button's
        // top drawable, the dot, is checked.
        waitFor(() -> activity.unreadLeaveCount == 2);
        assertEquals(View.VISIBLE, activity.btnRight.getVisibility());
        assertNotNull(activity.btnRight.getCompoundDrawables()[1]);
        press(activity.btnRight);
        // press shows the menu as a PopupWindow, and the newest one the application shadow
        // recorded is that menu.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(((TextView) menu.getContentView().findViewById(R.id.bubble_leave_msg)).getCompoundDrawables()[0]);
        menu.getContentView().findViewById(R.id.leave_message).performClick();
        assertTrue(started(activity).contains(LeaveMessageActivity.class.getName()));

        // Search opens the patient search for a result.
        press(activity.btnLeft);
        // Search uses startActivityForResult, so its intent is read from the for-result queue and
        // not through started.
        assertEquals(PatientSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // On the message tab, permission 2003 gives the message settings button.
        activity.viewPager.setCurrentItem(1);
        press(activity.btnRight);
        assertTrue(started(activity).contains(MessageSetActivity.class.getName()));

        // Doctor 1002 has 1003 only: a plain "留言" button.
        MainActivity other = openMainWindow("13800000002", "123456");
        assertEquals("留言", other.btnRight.getText().toString());
        press(other.btnRight);
        assertTrue(started(other).contains(LeaveMessageActivity.class.getName()));
    }
}
