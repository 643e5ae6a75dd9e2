/*
 * Covers a patient's notes screen, opened from the patient detail screen. The two package-level
 * helpers, also used by other test classes, sign a doctor in and open the detail from a patient
 * built with Gson, then tap an entry and start whatever screen it launches. The main test adds a
 * note with text, a date on the 15th of next month and the third reminder option. It checks the
 * stored note, the alarm time and the row label, then lets the alarm's intent reopen the screen
 * with sound and a popup, clicks a row, and deletes the note, which cancels the alarm. The second
 * test shows empty text is refused and the add screen stays open.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.popupWith;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientNote;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
/** Notes and reminders of a patient, from the patient detail screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Signs doctor 1001 in and opens the detail screen as a row of the patient list does. */
    static MyPatienDetailActivity openDetail(int patientUID, String name) throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        // Only uid and name are set in the JSON, so every other patient field keeps its Gson
        // default; the name is placed inside quotes as given.
        PatientInHospital patient = new com.google.gson.Gson().fromJson(
                "{\"patientUID\":" + patientUID + ",\"patientName\":\"" + name + "\"}", PatientInHospital.class);
        // The patient travels under the "patientInfo" extra, the same key a list row uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPatienDetailActivity.class)
                .putExtra("patientInfo", patient);
        return Robolectric.buildActivity(MyPatienDetailActivity.class, intent).setup().get();
    }

    /** Taps the entry of the detail screen and starts the screen it opens. */
    static <T extends Activity> T openEntry(Activity detail, int entry, Class<T> screen) throws Exception {
        detail.findViewById(entry).performClick();
        Intent intent = nextActivity(detail);
        // Checking the started class before building it makes a wrong entry fail with a clear
        // message rather than a failed cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A note with a reminder on the 15th of next month, 15 minutes ahead: stored, the alarm set,
     * listed; the alarm opens the notes with the note; a row opens its own note; deleting it
     * cancels the alarm.
     */
    @Test
    public void noteWithReminderIsListedRingsAndIsDeleted() throws Exception {
        MyPatienDetailActivity detail = openDetail(2002, "刘芳");
        NotesActivity notes = openEntry(detail, R.id.toRemark, NotesActivity.class);
        assertEquals("备注提醒", ((TextView) notes.findViewById(R.id.text_title)).getText().toString());
        View addBox = (View) notes.addButton.getParent();
        // The add box becoming visible marks that the first load of the empty note list has
        // finished.
        waitFor(() -> addBox.getVisibility() == View.VISIBLE);

        notes.addButton.performClick();
        // The add screen is started for a result; its intent is kept so the result can be
        // delivered against it later.
        Intent addIntent = shadowOf(notes).getNextStartedActivityForResult().intent;
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.edit_content)).setText("复查前空腹");
        add.findViewById(R.id.text_date).performClick();
        Window dates = add.dateDialog.getWindow();
        // "next" moves the calendar to the following month, and the cell with text "15" then picks
        // that day.
        dates.findViewById(R.id.next).performClick();
        find(dates.findViewById(R.id.calendar_picker_view), "15").performClick();
        dates.findViewById(R.id.btn_ok).performClick();
        add.findViewById(R.id.edit_time_ahead).performClick();
        // Item index 2 of the reminder dialog is the option that stores 15 minutes, as the
        // assertion below checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(add.btnRight);
        waitFor(add::isFinishing);

        // A RESULT_OK with no data is enough to make the notes screen reload its list from the
        // server.
        shadowOf(notes).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> notes.notes.size() == 1);
        PatientNote stored = notes.notes.get(0);
        assertEquals("复查前空腹", stored.getContent());
        assertEquals(15, stored.getAheadMinuteNum());
        String clockTime = stored.getClockTime();
        // clockTime is yyyyMMddHHmmss, so characters 6 to 12 hold day, hour, minute and second:
        // "150830" means the 15th at 08:30:00, with no time picked by the test.
        assertEquals("150830", clockTime.substring(6, 12));
        AlarmManager alarms = (AlarmManager) notes.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm should fire the reminder minutes before the note: 08:30:00 minus 15 x 60000 ms
        // gives 08:15:00. The trigger is cut to whole seconds because clockTime has no
        // milliseconds.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse(clockTime).getTime() - 15 * 60000L, alarm.triggerAtTime / 1000 * 1000);
        View row = notes.adapter.getView(0, null, (ViewGroup) notes.findViewById(R.id.list));
        // The row label takes the month digits from characters 4 to 6 of clockTime.
        assertEquals(clockTime.substring(4, 6) + "月15日 08:30", ((TextView) row.findViewById(R.id.text_notify_time)).getText().toString());

        // The alarm opens the notes with the ringtone and a popup of the patient and the note.
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        // Registers a 60-second duration for the default alarm ringtone, so the shadow media
        // player has media info for that source when the ringing screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(notes, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) notes.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        NotesActivity ringing = Robolectric.buildActivity(NotesActivity.class, ring).setup().get();
        // Runs main-looper tasks posted up to one second ahead so the popup and playback start
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The popup text is the patient's name and the note's content on two lines.
        assertNotNull(popupWith("刘芳\n复查前空腹"));
        assertTrue(ringing.player.isPlaying());
        waitFor(() -> ringing.notes.size() == 1);
        tap("确定");
        assertEquals(true, ringing.isFinishing());

        // A tapped row opens its own note (the list's header row is not a note).
        ListView list = (ListView) notes.findViewById(R.id.list);
        // The position is offset by the header count so it lands on the first note; the id
        // argument is unused here.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The opened note arrives serialized under the "data" extra of the intent started for a
        // result.
        PatientNote opened = (PatientNote) shadowOf(notes).getNextStartedActivityForResult().intent.getSerializableExtra("data");
        assertEquals("复查前空腹", opened.getContent());

        // Uses the row view built above; its delete button asks for confirmation before anything
        // is sent.
        row.findViewById(R.id.btn_note_del).performClick();
        tap("确定");
        waitFor(() -> notes.notes.isEmpty());
        assertEquals("删除成功", toast());
        // After deletion no alarm remains scheduled at all, not merely a different one.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, addBox.getVisibility());
        // Opened again, the server lists no note.
        NotesActivity again = Robolectric.buildActivity(NotesActivity.class, notes.getIntent()).setup().get();
        // On a fresh screen the add box shows again, which means the server now lists no note.
        waitFor(() -> ((View) again.addButton.getParent()).getVisibility() == View.VISIBLE);
    }

    /** A note without text is refused before anything is sent. */
    @Test
    public void emptyNoteIsRefused() throws Exception {
        MyPatienDetailActivity detail = openDetail(2002, "刘芳");
        NotesActivity notes = openEntry(detail, R.id.toRemark, NotesActivity.class);
        notes.addButton.performClick();
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class,
                shadowOf(notes).getNextStartedActivityForResult().intent).setup().get();
        // Saving with the edit box untouched must show the toast and leave the screen open.
        press(add.btnRight);
        assertEquals("备注内容不能为空", toast());
        assertEquals(false, add.isFinishing());
    }
}
