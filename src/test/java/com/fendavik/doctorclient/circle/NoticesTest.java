/*
 * Checks the notices screen, with received notices on pager page 0 and sent ones on page 1, each
 * found by its fragment tag. The send test opens AnnounceActivity from the right button and picks
 * recipients through ContactsActivity, where ticking the colleagues header selects all of them.
 * Each activity result is handed back by hand. After sending, it waits for the new notice on the
 * sent page and checks that the received notice is still shown.
 */
package com.fendavik.doctorclient.circle;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 8, job 5: received and sent notices, and sending one to all colleagues. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** The notices shown on page 0 (received) or 1 (sent). */
    static ListView page(NoticesActivity activity, int index) {
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index).getView().findViewById(R.id.list);
    }

    static boolean shows(ListView list, String content) {
        // Only positions between the header and footer views are read, because those outer
        // positions hold no notice.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (content.equals(((Notice) list.getAdapter().getItem(i)).getNoticeContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendNoticeToAll() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class).setup().get();
        // Waits for the received page to load before anything else is opened.
        waitFor(() -> shows(page(notices, 0), "本周五下午科室业务学习，请准时参加。"));

        press(notices.btnRight);
        Intent announceIntent = LaunchSteps.nextActivity(notices);
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class, announceIntent).setup().get();
        announce.findViewById(R.id.tv_select_reciver).performClick();
        Intent pickIntent = LaunchSteps.nextActivity(announce);
        ContactsActivity pick = Robolectric.buildActivity(ContactsActivity.class, pickIntent).setup().get();
        ContactsActivity.ContactAdapter adapter = CircleContactsTest.contacts(pick);
        // The colleagues header's tick selects every registered colleague: sent to all.
        View header = adapter.getGroupView(0, false, null, null);
        // Clicking the state marker on the group view of group 0 ticks the whole colleagues group.
        header.findViewById(R.id.text_state).performClick();
        press(pick.btnRight);
        // The picker's result intent is passed to the announce screen by hand, marked RESULT_OK.
        shadowOf(announce).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("全体同事", ((TextView) announce.findViewById(R.id.tv_select_reciver)).getText().toString());

        ((EditText) announce.findViewById(R.id.et_contant)).setText("下周一全科查房");
        press(announce.btnRight);
        waitFor(announce::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(announce).getResultCode());

        // RESULT_OK with no data tells the notices screen that a notice was sent, after which it
        // must show on the sent page.
        shadowOf(notices).receiveResult(announceIntent, Activity.RESULT_OK, null);
        waitFor(() -> shows(page(notices, 1), "下周一全科查房"));
        // Sending must not disturb the received page, which still holds the earlier notice.
        assertTrue(shows(page(notices, 0), "本周五下午科室业务学习，请准时参加。"));
    }
}
