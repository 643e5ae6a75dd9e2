package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.patient.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recent conversations, from the main window's "more" menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {

    /** Lets the screens' delayed steps end in this test, as the chat tests do. */
    @After
    public void settle() throws Exception {
        new ChatTest().settle();
    }

    /** Job 11: the stored conversations with names (unknown ones looked up), unread counts; a tap opens the chat. */
    @Test
    public void recentConversationsListAndOpenChat() throws Exception {
        LaunchSteps.freshStart();
        MainActivity main = openMainWindow("13800000001", "abc123");
        await(() -> "doctor_1001".equals(ImManager.getUserId())
                && main.getSharedPreferences("patient_in", Activity.MODE_PRIVATE).contains("patient_in"));
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        MessageService.isChatVisible = false;
        RongIMClient.deliver("patient_2001", null, TextMessage.obtain("张伟的问题"));
        await(() -> recentContacts(main).contains("张伟的问题"));
        // Messages arriving together are all kept, each conversation with its unread count.
        RongIMClient.deliver("patient_2001", null, TextMessage.obtain("张伟的第二个问题"));
        RongIMClient.deliver("patient_2012", null, TextMessage.obtain("孙杰的问题"));
        await(() -> recentContacts(main).contains("孙杰的问题"));

        press(main.btnRight);
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.online_exchange).performClick();
        RecentContactsActivity recent = Robolectric.buildActivity(RecentContactsActivity.class, nextActivity(main)).setup().get();
        ListView list = (ListView) recent.findViewById(R.id.list);
        // Rows start below the list's pull header; the newest conversation first.
        await(() -> "孙杰".equals(cell(list, 0, R.id.text_name)) && "张伟".equals(cell(list, 1, R.id.text_name)));
        assertEquals("孙杰的问题", cell(list, 0, R.id.text_content));
        assertEquals("张伟的第二个问题", cell(list, 1, R.id.text_content));
        assertEquals("2", cell(list, 1, R.id.read_state));

        shadowOf(list).performItemClick(2);
        Intent chat = nextActivity(recent);
        assertEquals(MConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("patient_2001", chat.getStringExtra("key_targetId"));
        assertEquals("张伟", chat.getStringExtra("key_target_name"));
        assertEquals(0, recent.messages.get(1).getUnReadCount());
    }

    private static String recentContacts(Activity activity) {
        return String.valueOf(activity.getSharedPreferences("recent_contacts", Activity.MODE_PRIVATE)
                .getString("recent_contacts1001", null));
    }

    /** A cell of the conversation row at index (0 = first row below the pull header). */
    private static String cell(ListView list, int index, int id) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        if (rows.getCount() <= index) {
            return null;
        }
        return ((TextView) rows.getView(index, null, list).findViewById(id)).getText().toString();
    }
}
