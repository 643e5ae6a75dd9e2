/*
 * Exercises the patient chat screen, MConversationActivity, with Robolectric against StubServer
 * and the RongIMClient test client, where RongIMClient.deliver plays the patient's side. Each test
 * starts from freshStart, a signed-in doctor 1001 and a connected ImManager. Most tests open a
 * chat with the extras the app itself puts, then read rows by building adapter views directly. The
 * screen runs delayed steps on the main looper and work on other threads, so await, historyLoaded
 * and the @After step all advance the looper clock and also sleep in real time. The static
 * MessageService.isChatVisible is reset before and after each test.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.manager.MessageBubbleUtils;
import com.fendavik.support.ConversationActivity;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.client.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The chat with a patient (MConversationActivity) against the stand-in server and chat client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private Application app;

    @Before
    public void signInAndConnect() throws Exception {
        LaunchSteps.freshStart();
        signIn("13800000001", "abc123");
        app = RuntimeEnvironment.getApplication();
        // External storage is reported mounted because the image save test writes under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Connects with the token from the signed-in doctor's stored info. The await blocks until
        // the client reports doctor_1001, so no test sends before the link is up.
        ImManager.connect(app, AccountManager.getInstance().getDoctorInfo(app).getToken());
        await(() -> "doctor_1001".equals(ImManager.getUserId()));
        // A static flag shared by all tests, so it is cleared before each test and again after it.
        MessageService.isChatVisible = false;
    }

    /** Lets the screen's delayed steps end in this test. */
    @After
    public void settle() throws Exception {
        MessageService.isChatVisible = false;
        // 30 rounds move the looper clock 3 s in all. The 20 ms real sleeps let other threads post
        // their results before the next round.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Like LaunchSteps.waitFor, but moves the looper clock on, for the screen's delayed steps. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall-clock time. Each round also moves the looper clock 100 ms,
        // so delayed posts come due while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, and a timeout fails with the last
        // toast text in its message.
        assertTrue("timed out, toast " + toast(), condition.getAsBoolean());
    }

    /** Opens the chat with the extras OpenChatListener puts. */
    MConversationActivity openChat(String targetId, String name) {
        return Robolectric.buildActivity(MConversationActivity.class, chatIntent(targetId, name)).setup().get();
    }

    Intent chatIntent(String targetId, String name) {
        // Carries the target id, name and head fields under the keys the screen reads, with "flag"
        // set to "detail".
        return new Intent(app, MConversationActivity.class)
                .putExtra("key_head_url", "男").putExtra("key_target_name", name)
                .putExtra("key_targetId", targetId).putExtra("flag", "detail").putExtra("key_user_head", "男");
    }

    /** Lets the history load of a just opened chat land (it shows 300 ms after loading). */
    static void historyLoaded() throws InterruptedException {
        // 8 rounds move the looper clock 800 ms, past the 300 ms delay the history display waits
        // for.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The row at position i as the list draws it. */
    static View row(MConversationActivity chat, int i) {
        // A null convertView makes the adapter build a fresh row, so the view reflects the
        // adapter's current data.
        return chat.adapter.getView(i, null, (ViewGroup) chat.findViewById(R.id.list));
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_content)).getText().toString();
    }

    static String lastText(MConversationActivity chat) {
        // Returns null for an empty list, so checks written as "x".equals(lastText(chat)) stay
        // false until a row exists.
        return chat.adapter.getCount() == 0 ? null : text(row(chat, chat.adapter.getCount() - 1));
    }

    void type(MConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_content)).setText(text);
    }

    /** Job 1: from the patient detail's chat entry the history shows, newest at the bottom; a pull loads older. */
    @Test
    public void openChatFromPatientDetailShowsHistory() throws Exception {
        // Twelve texts from patient_2001, delivered before the chat opens, become its history.
        for (int i = 1; i <= 12; i++) {
            RongIMClient.deliver("patient_2001", null, TextMessage.obtain("第" + i + "条"));
        }
        PatientInHospital patient = new PatientInHospital();
        patient.setPatientUID(2001);
        patient.setPatientName("张伟");
        patient.setSex("男");
        patient.setIsBind(1);
        MyPatienDetailActivity detail = Robolectric.buildActivity(MyPatienDetailActivity.class,
                new Intent(app, MyPatienDetailActivity.class).putExtra("patientInfo", patient)).setup().get();
        // Waits for the patient detail to load before tapping its chat entry, which starts the
        // chat with target id patient_2001.
        await(() -> detail.patientDetail != null);
        detail.findViewById(R.id.showChatWithPatien).performClick();
        Intent intent = nextActivity(detail);
        assertEquals("patient_2001", intent.getStringExtra("key_targetId"));
        MConversationActivity chat = Robolectric.buildActivity(MConversationActivity.class, intent).setup().get();

        // Only the newest 10 of the 12 show, from 第3条 at row 0 to 第12条 at the bottom.
        await(() -> chat.adapter.getCount() == 10);
        assertEquals("张伟", ((TextView) chat.findViewById(R.id.text_title)).getText().toString());
        assertEquals("第3条", text(row(chat, 0)));
        assertEquals("第12条", lastText(chat));
        // One time header over messages that came within 100 s of each other.
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.txt_time).getVisibility());
        // Only the first row shows a time header, because the messages came close together.
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.txt_time).getVisibility());

        // Pulling the list's head loads the older ones above.
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Jumps to the top and lets the history display settle, so the drag starts from the list's
        // head.
        list.setSelection(0);
        historyLoaded();
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then ten moves from 40 to 940 in steps of 100, then up at 940: a downward
        // drag of 930 px over 1 s of event time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 940; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 940, 0));
        await(() -> chat.adapter.getCount() >= 12);
        // The 12 delivered messages are the newest 12 rows, so 第1条 sits at count - 12 and 第12条
        // stays last.
        assertEquals("第1条", text(row(chat, chat.adapter.getCount() - 12)));
        assertEquals("第12条", lastText(chat));
    }

    /** Job 2: a typed text becomes the doctor's row, sent, and MessageService lists the conversation. */
    @Test
    public void sendTextReachesMessageService() throws Exception {
        // The service is created and started so it records the conversation in recent contacts.
        MessageService service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        MConversationActivity chat = openChat("patient_2002", "刘芳");
        // Waiting for the forbidden-word list means the send goes through the screen's word check.
        await(() -> chat.forbiddenWords != null);
        type(chat, "明天来复查");
        chat.findViewById(R.id.btn_send).performClick();

        await(() -> "明天来复查".equals(lastText(chat)));
        View row = row(chat, chat.adapter.getCount() - 1);
        // A hidden progress bar and an invisible failure mark show the message was sent.
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.img_failed).getVisibility());
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_content)).getText().toString());
        // The stored value is a JSON string, and the check only looks for the patient id and the
        // text inside it.
        await(() -> recentContacts().contains("\"senderId\":\"patient_2002\"")
                && recentContacts().contains("明天来复查"));
        service.onDestroy();
    }

    /** Job 2: a text with a forbidden word from keyword/get is refused with a reason; an empty one sends nothing. */
    @Test
    public void forbiddenOrEmptyTextIsNotSent() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        await(() -> chat.forbiddenWords != null);
        historyLoaded();
        // The row count is taken first, to prove that neither refused send adds a row.
        int rows = chat.adapter.getCount();
        type(chat, "给我发个红包吧");
        chat.findViewById(R.id.btn_send).performClick();
        // The text with a forbidden word is refused with the illegal-characters toast. Whitespace
        // only counts as empty.
        assertEquals("您的输入包含非法字符", toast());
        type(chat, "   ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("消息内容不能为空", toast());
        historyLoaded();
        assertEquals(rows, chat.adapter.getCount());
        // The client's latest message for this patient is checked too, so the refused text was not
        // sent past the screen.
        assertFalse(ImManager.getClient().getLatestMessages(RongIMClient.ConversationType.PRIVATE, "patient_2004", 1)
                .toString().contains("红包"));
    }

    /** Job 3: a patient's message appears in the open chat; outside the chat it counts unread and notifies. */
    @Test
    public void receivedMessageShowsLiveAndNotifiesOutsideTheChat() throws Exception {
        // The service must run for received messages to be counted and notified.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        ActivityController<MConversationActivity> controller =
                Robolectric.buildActivity(MConversationActivity.class, chatIntent("patient_2012", "孙杰")).setup();
        MConversationActivity chat = controller.get();
        await(() -> chat.forbiddenWords != null);
        RongIMClient.deliver("patient_2012", null, TextMessage.obtain("医生您好"));
        await(() -> "医生您好".equals(lastText(chat)));
        assertNotNull(row(chat, chat.adapter.getCount() - 1).findViewById(R.id.img_voice_unread));

        // The chat is left and destroyed, and the app's process is listed as background, so the
        // next message arrives with no chat open and the app in the background.
        chat.findViewById(R.id.btn_left).performClick();
        controller.pause().stop().destroy();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        RongIMClient.deliver("patient_2012", null, TextMessage.obtain("还在吗"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries text ending with the unread count phrase. The unread bubble
        // count and recent contacts pick up the new message as well.
        await(() -> shadowOf(notifications).getNotification(1) != null);
        assertTrue(shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString().endsWith("条未读消息"));
        await(() -> MessageBubbleUtils.getUnreadCount(app) > 0 && recentContacts().contains("还在吗"));
    }

    /** Job 4: a gallery photo is previewed and compressed in MaxImageActivity, then sent with its thumbnail. */
    @Test
    public void galleryPhotoIsPreviewedAndSent() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        historyLoaded();
        // check_more opens the more panel, which holds the photo button.
        chat.findViewById(R.id.check_more).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_more).getVisibility());
        chat.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result points at a JPEG written by photo(), as a gallery would return.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // The chat then starts MaxImageActivity for result to preview the photo.
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MaxImageActivity.class.getName(), preview.intent.getComponent().getClassName());
        MaxImageActivity max = Robolectric.buildActivity(MaxImageActivity.class, preview.intent).setup().get();
        // The hint hiding marks the preview as ready. Send finishes the preview with a result
        // whose data points at a non-empty compressed file.
        await(() -> max.findViewById(R.id.text_hint).getVisibility() == View.GONE);
        max.findViewById(R.id.btn_send).performClick();
        assertTrue(max.isFinishing());
        Intent compressed = shadowOf(max).getResultIntent();
        assertTrue(new File(compressed.getData().getPath()).length() > 0);
        // Handing that result back makes the chat send an ImageMessage, and the await below waits
        // for its SENT status.
        shadowOf(chat).receiveResult(preview.intent, Activity.RESULT_OK, compressed);

        await(() -> lastMessage(chat) != null && lastMessage(chat).getContent() instanceof ImageMessage
                && lastMessage(chat).getSentStatus() == RongIMClient.SentStatus.SENT);
        View row = row(chat, chat.adapter.getCount() - 1);
        ImageView image = (ImageView) row.findViewById(R.id.img_content);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The row's image view gets a drawable once the picture has loaded.
        await(() -> image.getDrawable() != null);
    }

    /** Job 5: hold to talk sends a voice message of 1 s or more; shorter is refused, sliding up cancels; playing clears unread. */
    @Test
    public void holdToTalkSendsVoiceAndPlayingClearsUnread() throws Exception {
        MConversationActivity chat = openChat("patient_2002", "刘芳");
        historyLoaded();
        chat.findViewById(R.id.check_voice).performClick();
        View talk = chat.findViewById(R.id.btn_talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        int rows = chat.adapter.getCount();

        // touch's third argument is the y coordinate: 500 is the normal spot and 100 is higher up.
        // Down then up at once records well under 1 s, which is refused with a toast.
        touch(talk, MotionEvent.ACTION_DOWN, 500);
        touch(talk, MotionEvent.ACTION_UP, 500);
        assertEquals("您的录音时间过短", toast());

        // A touch the system cancels ends the recording without sending it.
        touch(talk, MotionEvent.ACTION_DOWN, 500);
        // A system cancel hides the recording hint and sends nothing.
        touch(talk, MotionEvent.ACTION_CANCEL, 500);
        assertEquals(View.GONE, chat.findViewById(R.id.text_record).getVisibility());

        touch(talk, MotionEvent.ACTION_DOWN, 500);
        // Moving up to y 100 switches the hint to release-to-cancel. Even after 1.1 s, releasing
        // there cancels, and the hint hides.
        touch(talk, MotionEvent.ACTION_MOVE, 100);
        assertEquals("松开取消发送", ((TextView) chat.findViewById(R.id.text_record)).getText().toString());
        Thread.sleep(1100);
        touch(talk, MotionEvent.ACTION_UP, 100);
        assertEquals(View.GONE, chat.findViewById(R.id.text_record).getVisibility());

        touch(talk, MotionEvent.ACTION_DOWN, 500);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_record).getVisibility());
        // Held for 1.1 s and released at y 500: one new row, shown as 1''.
        Thread.sleep(1100);
        touch(talk, MotionEvent.ACTION_UP, 500);
        await(() -> chat.adapter.getCount() == rows + 1);
        assertEquals("1''", lastText(chat));

        // A voice whose file can't be read leaves its player; the next voice played releases it.
        File lost = File.createTempFile("lost", ".amr", app.getCacheDir());
        // The player shadow throws IOException for this file's data source, so playing the 2 s
        // voice fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(lost)), new IOException("unreadable"));
        RongIMClient.deliver("patient_2002", null, VoiceMessage.obtain(Uri.fromFile(lost), 2));
        await(() -> "2''".equals(lastText(chat)));
        row(chat, chat.adapter.getCount() - 1).findViewById(R.id.txt_content).performClick();
        // Blocks until an empty task on the chat's executor has run, giving the play started by
        // the click time there before the player field is read.
        chat.executor.submit(() -> { }).get();
        // Reads the private player field of ConversationActivity to keep the player left behind by
        // the failed play.
        Field playerField = ConversationActivity.class.getDeclaredField("player");
        playerField.setAccessible(true);
        MediaPlayer left = (MediaPlayer) playerField.get(chat);

        // A voice message from the patient is unread until played.
        File audio = File.createTempFile("patient", ".amr", app.getCacheDir());
        // This file gets 3000 ms of media info, so the player shadow can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(audio)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RongIMClient.deliver("patient_2002", null, VoiceMessage.obtain(Uri.fromFile(audio), 3));
        await(() -> "3''".equals(lastText(chat)));
        View voice = row(chat, chat.adapter.getCount() - 1);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.img_voice_unread).getVisibility());
        voice.findViewById(R.id.txt_content).performClick();
        // Playing the patient's voice hides its unread mark.
        assertEquals(View.GONE, row(chat, chat.adapter.getCount() - 1).findViewById(R.id.img_voice_unread).getVisibility());
        chat.executor.submit(() -> { }).get();
        // The player left by the failed play ends in state END once the next voice has played.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
    }

    /** Job 6: a text sent while the link is down is marked failed; tapping it sends it again. */
    @Test
    public void tappingAFailedMessageResendsIt() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        historyLoaded();
        ImManager.getClient().disconnect();
        type(chat, "断线时写的");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> "断线时写的".equals(lastText(chat)));
        int rows = chat.adapter.getCount();
        View failed = row(chat, rows - 1);
        // A send while disconnected still adds the row, with its failure mark visible.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.img_failed).getVisibility());

        ImManager.reconnect(app);
        failed.findViewById(R.id.txt_content).performClick();
        // Tapping the failed row resends it in place: the row count stays the same and the last
        // message becomes SENT.
        await(() -> chat.adapter.getCount() == rows && lastMessage(chat).getSentStatus() == RongIMClient.SentStatus.SENT);
        assertEquals("断线时写的", lastText(chat));
        assertEquals(View.INVISIBLE, row(chat, rows - 1).findViewById(R.id.img_failed).getVisibility());
    }

    /** Job 7: text and voice modes and the more panel keep the typed draft. */
    @Test
    public void inputModesKeepTheDraft() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        EditText edit = (EditText) chat.findViewById(R.id.edit_content);
        type(chat, "还没写完");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
        chat.findViewById(R.id.check_voice).performClick();
        // Voice mode hides the text field but keeps its text.
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_talk).getVisibility());
        // The more panel brings the text input back with the draft.
        chat.findViewById(R.id.check_more).performClick();
        // Opening the more panel from voice mode brings back the text field and hides the talk
        // button.
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.btn_talk).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_more).getVisibility());
        chat.findViewById(R.id.check_more).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.layout_more).getVisibility());
        assertEquals("还没写完", edit.getText().toString());
        chat.findViewById(R.id.check_voice).performClick();
        // Two voice toggles return to text mode with the draft intact.
        chat.findViewById(R.id.check_voice).performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("还没写完", edit.getText().toString());
    }

    /** Job 8: a chosen reply template fills the input, after asking before it replaces typed text. */
    @Test
    public void replyTemplateFillsTheInput() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        type(chat, "已经写了一半");
        chat.findViewById(R.id.btn_reply).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The template screen is started for result with request code 301.
        assertEquals(301, pick.requestCode);
        ReplyTemplateActivity templates = Robolectric.buildActivity(ReplyTemplateActivity.class, pick.intent).setup().get();
        await(() -> templates.adapter.getCount() == 3);
        ListView list = (ListView) templates.findViewById(R.id.list);
        // Item 1, the second of the three templates, is chosen, and the right button confirms it.
        shadowOf(list).performItemClick(1);
        templates.findViewById(R.id.btn_right).performClick();
        // The input already holds text, so a dialog asks first, and "确定" agrees to replace the
        // text.
        LaunchSteps.tap("确定");
        assertTrue(templates.isFinishing());
        // The result is handed to the chat through its shadow, because the two screens are built
        // separately.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals("请明天上午来门诊复查血常规。", ((EditText) chat.findViewById(R.id.edit_content)).getText().toString());
    }

    /** Job 9: tapping an image opens the pager of the chat's images; saving downloads the shown one. */
    @Test
    public void chatImageOpensPagerAndSaves() throws Exception {
        MConversationActivity chat = openChat("patient_2001", "张伟");
        historyLoaded();
        receivePhoto("patient_2001");
        await(() -> lastMessage(chat) != null && lastMessage(chat).getContent() instanceof ImageMessage);
        row(chat, chat.adapter.getCount() - 1).findViewById(R.id.img_content).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MaxImageActivityForPhotos.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("INTENT_KEY_IMG_URL").endsWith("chat/photo.jpg"));

        File saved = new File(Environment.getExternalStorageDirectory(), "szyn_download/photo.jpg");
        // The file is deleted first, so the size check after saving proves a fresh download.
        saved.delete();
        MaxImageActivityForPhotos pager = Robolectric.buildActivity(MaxImageActivityForPhotos.class, intent).setup().get();
        pager.findViewById(R.id.btn_save).performClick();
        await(() -> "保存成功".equals(toast()));
        assertTrue(saved.length() > 0);
    }

    /** Job 10: long-press on a received image adds it to the patient's record folder. */
    @Test
    public void chatImageIsAddedToTheRecordFolder() throws Exception {
        MConversationActivity chat = openChat("patient_2002", "刘芳");
        historyLoaded();
        receivePhoto("patient_2002");
        await(() -> lastMessage(chat) != null && lastMessage(chat).getContent() instanceof ImageMessage);
        // Long-press opens a menu; the option named by tabs_conversation_alert_text_medical_record
        // uploads the image to the patient's record.
        row(chat, chat.adapter.getCount() - 1).findViewById(R.id.img_content).performLongClick();
        LaunchSteps.tap(app.getString(R.string.tabs_conversation_alert_text_medical_record));
        await(() -> "上传成功".equals(toast()));

        MedicalRecordActivity folder = Robolectric.buildActivity(MedicalRecordActivity.class,
                new Intent(app, MedicalRecordActivity.class).putExtra("patientUID", 2002)).setup().get();
        await(() -> folder.imageItems.size() > 0);
        // The record folder for patient 2002 then lists an image whose URL lies under static_url
        // plus medicalrecord/.
        assertTrue(folder.imageItems.get(0).get("url").startsWith(app.getString(R.string.static_url) + "medicalrecord/"));
    }

    /** Job 12: the top-left button leaves the chat, back to the main window when it came from a notification. */
    @Test
    public void topLeftLeavesTheChat() throws Exception {
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        chat.findViewById(R.id.btn_left).performClick();
        assertTrue(chat.isFinishing());
        // A normal exit only finishes and starts no other screen.
        assertNull(shadowOf(chat).getNextStartedActivity());

        MConversationActivity fromNotice = Robolectric.buildActivity(MConversationActivity.class,
                chatIntent("patient_2004", "刘洋").putExtra("flag_notification", true)).setup().get();
        fromNotice.findViewById(R.id.btn_left).performClick();
        assertTrue(fromNotice.isFinishing());
        // With flag_notification true, leaving also starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(fromNotice).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 13: without a stored token the chat fetches one (im/token/get); logout disconnects. */
    @Test
    public void chatSessionTokenReconnectAndLogout() throws Exception {
        // Dropping the client and clearing the user id leaves no connection, so opening a chat has
        // to fetch a token and connect.
        ImManager.disconnect();
        assertNull(ImManager.getClient());
        ImManager.setUserId(null);
        MConversationActivity chat = openChat("patient_2004", "刘洋");
        await(() -> "doctor_1001".equals(ImManager.getUserId()) && ImManager.getClient() != null);
        // The token handed out begins with the user id and a colon.
        assertTrue(ImManager.getToken().startsWith("doctor_1001:"));

        // After the link drops, opening a chat connects again with the stored token.
        ImManager.getClient().disconnect();
        // Opening a chat after the link drops connects again, and the send reaching SENT proves
        // it.
        MConversationActivity again = openChat("patient_2004", "刘洋");
        historyLoaded();
        type(again, "重连后发送");
        again.findViewById(R.id.btn_send).performClick();
        await(() -> "重连后发送".equals(lastText(again)) && lastMessage(again).getSentStatus() == RongIMClient.SentStatus.SENT);

        // Logout clears the client and sets the stored token to "".
        AccountManager.getInstance().logout(chat);
        assertNull(ImManager.getClient());
        assertEquals("", ImManager.getToken());
    }

    /** The patient sends the picture the stand-in serves under static_url. */
    void receivePhoto(String patient) {
        // The message is built with no local URIs and then given a remote URI under static_url, so
        // the chat loads the picture from the server.
        ImageMessage image = ImageMessage.obtain(null, null);
        image.setRemoteUri(Uri.parse(app.getString(R.string.static_url) + "chat/photo.jpg"));
        RongIMClient.deliver(patient, null, image);
    }

    static RongIMClient.Message lastMessage(MConversationActivity chat) {
        // Adapter items are RongIMClient.Message; the method returns null when the list is empty.
        return chat.adapter.getCount() == 0 ? null : (RongIMClient.Message) chat.adapter.getItem(chat.adapter.getCount() - 1);
    }

    static void touch(View view, int action, float y) {
        // Down time and event time are both now and x is fixed at 10, so only the action and y
        // vary.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** A picture file in the app's cache, as a gallery leaves it. */
    File photo() throws Exception {
        File file = File.createTempFile("gallery", ".jpg", app.getCacheDir());
        // A 120 by 90 bitmap filled with one colour is written as a JPEG at quality 90 into the
        // cache directory.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A7BD5);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    String recentContacts() {
        // String.valueOf turns a missing entry into "null", so the contains checks return false
        // instead of throwing. The key appends doctor id 1001 to "recent_contacts".
        return String.valueOf(app.getSharedPreferences("recent_contacts", Activity.MODE_PRIVATE)
                .getString("recent_contacts1001", null));
    }
}
