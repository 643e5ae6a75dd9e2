/*
 * Runs a group chat through the stubbed IM client. After sign-in it connects with the account
 * token, waits for the IM user id, and opens the conversation for group 501. It then checks three
 * things. A forbidden word is refused while plain text is sent, and a message delivered from
 * another doctor's id is drawn with a name and the female head picture. A patient chosen in the
 * picker goes out as a card that opens the patient detail screen. row redraws each adapter item to
 * look for text, and get wraps reflective field reads for use in waits.
 */
package com.fendavik.doctorclient.circle;

import static com.fendavik.doctorclient.LaunchSteps.clickRow;
import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.patient.PatientDetailActivity;
import com.fendavik.doctorclient.worktask.PatientListFragment;
import com.fendavik.doctorclient.worktask.PatientSelectSeachActivity;
import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 3: the group chat — members' names and heads, send and receive, forbidden words, patient card. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /** The row of the chat list showing the text, drawn as the list draws it; null if none. */
    static View row(MGroupConversationActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Each row is built fresh through getView with no convertView, so items not on screen are
        // searched as well.
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            View row = chat.adapter.getView(i, null, list);
            if (find(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void groupChat() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        ImManager.connect(app, AccountManager.getInstance().getDoctorInfo(app).getToken());
        // Waits for the client to report the signed-in user's IM id before the chat opens.
        waitFor(() -> "doctor_1001".equals(ImManager.getUserId()));

        Contact group = new Contact();
        group.setId(501);
        group.setName("内科病例讨论");
        Intent intent = new Intent().putExtra("data", group).putExtra("key_target_name", "内科病例讨论")
                .putExtra("key_targetId", "501");
        MGroupConversationActivity chat = Robolectric.buildActivity(MGroupConversationActivity.class, intent).setup().get();
        // keywords is a private field, so it is read by reflection. The wait below makes sure it
        // is loaded before the forbidden-word check runs.
        Field keywords = MGroupConversationActivity.class.getDeclaredField("keywords");
        keywords.setAccessible(true);
        waitFor(() -> get(keywords, chat) != null);

        // A forbidden word stops the text; a plain one goes to the group.
        chat.inputEdit.setText("能代开处方吗");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("您的输入包含非法字符", LaunchSteps.toast());
        chat.inputEdit.setText("下午三点会诊");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> row(chat, "下午三点会诊") != null);
        // The count is one because only the accepted text added a row; the refused one added none.
        assertEquals(1, chat.adapter.getCount());

        // A member's message arrives with the member's name.
        RongIMClient.deliver(RongIMClient.ConversationType.GROUP, "501", "doctor_1002", null, TextMessage.obtain("收到"));
        // The sender's name must appear in the same row as the message text.
        waitFor(() -> row(chat, "收到") != null && find(row(chat, "收到"), "李静") != null);
        ImageView head = (ImageView) row(chat, "收到").findViewById(R.id.img_head);
        // getCreatedFromResId reports which drawable resource the head image was made from.
        assertEquals(R.drawable.doctor_femal, shadowOf(head.getDrawable()).getCreatedFromResId());

        // A patient picked in the picker goes out as a card, which opens the patient's detail.
        find(chat.findViewById(R.id.layout_more), "发送患者").performClick();
        Intent pickIntent = LaunchSteps.nextActivity(chat);
        PatientSelectSeachActivity picker = Robolectric.buildActivity(PatientSelectSeachActivity.class, pickIntent).setup().get();
        ListView patients = (ListView) ((PatientListFragment) picker.getFragments().get(0)).getView().findViewById(R.id.list);
        waitFor(() -> find(patients, "张伟") != null);
        clickRow(patients, "张伟");
        press(picker.btnRight);
        // Results are not passed between separately built activities here, so the picker's result
        // code and intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> row(chat, "张伟") != null);
        ((View) find(row(chat, "张伟"), "张伟").getParent().getParent()).performClick();
        // Clicking the card must start the patient detail activity, carrying the picked patient's
        // uid.
        Intent detail = LaunchSteps.nextActivity(chat);
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("key_patientUid"));
        // No private conversation with id 501 has messages, so the card went only to the group
        // conversation.
        assertTrue(ImManager.getClient().getLatestMessages(RongIMClient.ConversationType.PRIVATE, "501", 1).isEmpty());
    }

    /**
     * Turns the checked IllegalAccessException into an unchecked one so the call fits inside a
     * waitFor lambda.
     */
    static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
