/*
 * Covers two doctor settings screens, each after the fresh start and sign-in done in the @Before
 * method. The consultation test waits for two default period rows and ticks the main checkbox. It
 * edits one end time through the time picker, adds a third row, and checks that back with unsaved
 * changes raises a confirmation popup. It then saves and inspects doctor 1001's stored record on
 * the stub server. The list-settings test first sees an empty month refused, then saves and checks
 * both the AccountManager session and the stub record. Last, it opens the screen again to see the
 * saved choices restored.
 */
package com.fendavik.doctorclient.center.set;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.manager.AccountManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MiscApi;

/** Issue 8, jobs 13 and 14: consultation hours and the patient list display settings. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSettingsTest {

    @Before
    public void signIn() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
    }

    /** Job 13: defaults shown, a period edited and a third added, saved; leaving unsaved asks. */
    @Test
    public void consultHoursSaved() throws Exception {
        ConsultSetActivity activity = Robolectric.buildActivity(ConsultSetActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_time);
        // The rows are filled asynchronously, so the test waits for exactly two before reading
        // their times.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("08:00", text(rows.getChildAt(0), R.id.text_start));
        assertEquals("16:00", text(rows.getChildAt(1), R.id.text_end));

        ((CheckBox) activity.findViewById(R.id.cb_main)).setChecked(true);
        rows.getChildAt(1).findViewById(R.id.text_end).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 17:30, and the positive button hands it to the second row's end field.
        picker.updateTime(17, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper runs the posted dialog callback so the row text is updated before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17:30", text(rows.getChildAt(1), R.id.text_end));
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(3, rows.getChildCount());

        // Back with changes asks first.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertNotNull(LaunchSteps.popupWith("是否取消更改？"));
        // Answering no keeps the screen open with its edits, so the save below still carries them.
        LaunchSteps.tap("否");

        press(activity.btnRight);
        waitFor(activity::isFinishing);
        JsonObject setting = doctor().getAsJsonObject("consultSetting");
        assertEquals(1, setting.get("isConsultNotDisturb").getAsInt());
        assertEquals(3, setting.getAsJsonArray("notDisturbPeriodArr").size());
        // endTime is a longer digit string in which the test expects characters 8 to 11 to read
        // 1730 for the 17:30 edit.
        assertEquals("1730", setting.getAsJsonArray("notDisturbPeriodArr").get(1).getAsJsonObject()
                .get("endTime").getAsString().substring(8, 12));
    }

    /** Job 14: recent discharges only (7 days), radiation counts, bind state shown; kept in the session. */
    @Test
    public void listSettingsKept() throws Exception {
        PatientListSetActivity activity = Robolectric.buildActivity(PatientListSetActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_state)).setChecked(true);
        activity.findViewById(R.id.rbt_nearly).performClick();
        ((EditText) activity.findViewById(R.id.edt_month)).setText("");
        press(activity.btnRight);
        // An empty month field makes the save refuse with this toast and leave the screen open.
        assertEquals("请输入数字", LaunchSteps.toast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_month)).setText("7");
        activity.findViewById(R.id.rbt_radiation_num).performClick();
        press(activity.btnRight);
        waitFor(activity::isFinishing);
        DoctorInfo info = AccountManager.getInstance().getDoctorInfo(RuntimeEnvironment.getApplication());
        // isShowBind 1 follows the ticked state box, setDischargeTime 7 the month field, and
        // showNumberRule 2 the radiation-count radio button.
        assertEquals(1, info.getIsShowBind());
        assertEquals(7, info.getSetDischargeTime());
        assertEquals(2, info.getShowNumberRule());
        // The value must also reach the stub server's record, not only the local session.
        assertEquals(7, doctor().get("setDischargeTime").getAsInt());

        // Opened again, the screen shows the kept choices.
        PatientListSetActivity again = Robolectric.buildActivity(PatientListSetActivity.class).setup().get();
        // A second activity instance reads the saved state back, so these fields come from the
        // session and not from the first screen.
        assertEquals("7", ((EditText) again.findViewById(R.id.edt_month)).getText().toString());
        assertEquals(R.id.rbt_radiation_num, ((android.widget.RadioGroup) again.findViewById(R.id.radio_group_num)).getCheckedRadioButtonId());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject doctor() {
        // Reads doctor 1001 from the stub server's "doctors" store, the record the saves above are
        // checked against.
        return MiscApi.stored("doctors", "1001").getAsJsonObject();
    }
}
