package com.fendavik.doctorclient.message;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.pullWhileServerDown;
import static com.fendavik.doctorclient.LaunchSteps.row;
import static com.fendavik.doctorclient.LaunchSteps.settle;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.patient.MyPatienDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Tab 1 of the main window (message centre) and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens the message tab of a fresh main window of doctor 1001 and waits for its list. */
    private static ListView messageTab(MainActivity main) throws InterruptedException {
        ((View) main.findViewById(R.id.message).getParent()).performClick();
        waitFor(() -> typeList(main.getWindow().getDecorView()) != null);
        ListView types = typeList(main.getWindow().getDecorView());
        waitFor(() -> row(types, "患者提醒") != null);
        return types;
    }

    /** The list of the message tab: the one showing message types. */
    private static ListView typeList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof MessageIndexFragment.MAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = typeList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Job 1: each type with its latest message, time and unread dot; the tab's bubble is on. */
    @Test
    public void messageTypesShowLatestMessageAndUnreadDot() throws Exception {
        signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View system = row(messageTab(main), "系统通知");

        assertEquals("系统将于今晚22:00进行维护", ((TextView) system.findViewById(R.id.text_content)).getText().toString());
        assertEquals("2026-12-15 09:00", ((TextView) system.findViewById(R.id.text_time)).getText().toString());
        assertEquals(View.VISIBLE, system.findViewById(R.id.img_dot).getVisibility());
        assertNotNull(((android.widget.ImageView) system.findViewById(R.id.img_icon)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bubble_message).getVisibility());
    }

    /**
     * Job 2: a type opens its messages, marked read on the server, 20 a page with get-more; a
     * message's patient button opens the patient; back on tab 1 the type's dot is gone.
     */
    @Test
    public void messagesOfOneTypeAreReadPagedAndOpenTheirPatient() throws Exception {
        MessageListActivity.isRefreshing = false;
        signIn("13800000001", "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView types = messageTab(main);
        View patients = row(types, "患者提醒");
        types.performItemClick(patients, types.getPositionForView(patients), 0);
        Intent intent = nextActivity(main);
        assertEquals(2, intent.getIntExtra("data", 0));

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        waitFor(() -> list.messages.size() == 20 && MessageListActivity.isRefreshing);
        // The footer offers the next page: 23 messages of this type in all.
        list.listView.getAdapter().getView(list.listView.getAdapter().getCount() - 1, null, list.listView)
                .findViewById(R.id.tv_foot_title).performClick();
        waitFor(() -> list.messages.size() == 23);
        View message = row(list.listView, "患者刘芳提交了新的病历照片");
        message.findViewById(R.id.btn_patient).performClick();
        Intent patient = nextActivity(list);
        assertEquals(MyPatienDetailActivity.class.getName(), patient.getComponent().getClassName());
        assertEquals(2002, patient.getIntExtra("patientUID", 0));

        // Back on the main window the message tab reloads: this type has nothing unread now.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> row(types, "患者提醒").findViewById(R.id.img_dot).getVisibility() == View.INVISIBLE);
        assertFalse(MessageListActivity.isRefreshing);

        // A pull that fails on the network ends its refresh, so the list can be pulled again.
        pullWhileServerDown(list.listView);
    }

    /**
     * Job 3: with permission 2003 the title button opens the switches; one turned on is saved
     * with the save button and shown on reopening; turned off again, the back key saves it.
     */
    @Test
    public void messageSettingsAreSavedAndKeptOnReopening() throws Exception {
        signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        messageTab(main);
        press(main.btnRight);
        Intent intent = nextActivity(main);
        assertEquals(MessageSetActivity.class.getName(), intent.getComponent().getClassName());

        MessageSetActivity set = openSettings(intent, false);
        assertEquals("保存", set.btnRight.getText().toString());
        switchOf(set, "病历上传").performClick();
        press(set.btnRight);
        assertTrue(set.isFinishing());
        settle();

        set = openSettings(intent, true);
        switchOf(set, "病历上传").performClick();
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        openSettings(intent, false);
    }

    /** Opens the settings screen and waits until "病历上传" shows the given state. */
    private static MessageSetActivity openSettings(Intent intent, boolean on) throws InterruptedException {
        MessageSetActivity set = Robolectric.buildActivity(MessageSetActivity.class, intent).setup().get();
        waitFor(() -> set.settings.size() == 2);
        assertEquals(on, switchOf(set, "病历上传").isChecked());
        return set;
    }

    private static CheckBox switchOf(MessageSetActivity set, String name) {
        ListView list = (ListView) set.findViewById(R.id.list);
        View title = find(row(list, "患者提醒"), name);
        return (CheckBox) ((View) title.getParent()).findViewById(R.id.checkbox_state);
    }
}
