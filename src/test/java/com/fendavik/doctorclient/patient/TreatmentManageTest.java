/*
 * Tests the treatment management, patient calendar and chemo plan screens, each opened with the
 * Intent that detailExtras builds. Results are checked both on screen and in the server's data. db
 * reads StubServer's private static db object by reflection, and stored scans one of its arrays
 * for a field value. Both helpers are public and the complications tests reuse them, so a change
 * to either affects those tests as well.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.popupWith;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.settle;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.view.calendarview.PatientCalendarView;
import com.fendavik.doctorclient.view.calendarview.PatientDateMode;
import com.google.gson.JsonElement;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Treatment management, the patient calendar and the chemo plan, as the hospital detail opens them. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentManageTest {

    /** Doctor 1001 signed in; the extras PatientDetailActivity puts for patient 2001 (张伟). */
    public static Intent detailExtras(Class<?> screen) throws Exception {
        // Each call resets and signs in again, so a test must call detailExtras before setting up
        // anything else it relies on.
        freshStart();
        signIn("13800000001", "abc123");
        // The patient is parsed from JSON with Gson, so only these three fields are set and the
        // rest keep their defaults.
        PatientInfoDetail patient = new com.google.gson.Gson().fromJson(
                "{\"patientUid\":\"2001\",\"patientName\":\"张伟\",\"diseaseName\":\"肺癌\"}", PatientInfoDetail.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", patient)
                .putExtra("patientUid", "2001").putExtra("hospitalUid", "100").putExtra("systemType", "1")
                .putExtra("hospitalPatientUid", "HP2001");
    }

    /** Whether a row of the stand-in's list holds the value (false while the server is adding). */
    public static boolean stored(String list, String field, String value) {
        // The server thread may change the array while it is being scanned. A
        // ConcurrentModificationException therefore ends the scan with false, and the waitFor
        // around the call polls again.
        try {
            for (JsonElement e : db(list)) {
                // Every row of the list must have the field, and only an exact string match
                // counts.
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return true;
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            // the server thread changed the list meanwhile; the caller asks again
        }
        return false;
    }

    public static com.google.gson.JsonArray db(String list) {
        try {
            // The field is private and static, so it is read with f.get(null). Any failure, such
            // as a renamed field, is rethrown unchecked so callers need not declare it.
            java.lang.reflect.Field f = StubServer.class.getDeclaredField("db");
            f.setAccessible(true);
            return ((com.google.gson.JsonObject) f.get(null)).getAsJsonArray(list);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void newChemoPlanIsSavedAndLeavingAnEditAsksFirst() throws Exception {
        TreatmentManageActivity screen = Robolectric.buildActivity(TreatmentManageActivity.class,
                detailExtras(TreatmentManageActivity.class)).setup().get();
        PatientCalendarView calendar = (PatientCalendarView) screen.findViewById(R.id.calendar_view);
        // The schedule list becomes non-null once the calendar data has loaded. The later clicks
        // depend on that data.
        waitFor(() -> calendar.getScheduleList() != null);

        // rbt_right switches to the chemo side. The name and count are filled but the cycle is
        // not, which leaves the plan unsaved.
        screen.findViewById(R.id.rbt_right).performClick();
        ((EditText) screen.findViewById(R.id.ed_chemo)).setText("GP方案");
        ((EditText) screen.findViewById(R.id.ed_number)).setText("3");
        press(screen.btnRight);
        // Leaving with an unsaved plan must ask first. 否 stays on the screen so the cycle can
        // still be entered.
        assertTrue(popupWith("化疗方案正处于在编辑状态，是否离开？") != null);
        tap("否");
        ((EditText) screen.findViewById(R.id.ed_cycle)).setText("21");
        screen.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        // The save is also checked at the server: some chemoPlans row must now hold planName GP方案.
        assertTrue(stored("chemoPlans", "planName", "GP方案"));

        press(screen.btnRight);
        // With the plan saved, the same button opens PatientCalendarActivity without asking.
        assertEquals(PatientCalendarActivity.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    @Test
    public void calendarSetsTomorrowsSideEffectLevel() throws Exception {
        PatientCalendarActivity screen = Robolectric.buildActivity(PatientCalendarActivity.class,
                detailExtras(PatientCalendarActivity.class)).setup().get();
        PatientCalendarView calendarView = (PatientCalendarView) screen.findViewById(R.id.calendar_view);
        waitFor(() -> calendarView.getScheduleList() != null);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // When tomorrow falls in the next month, the calendar moves ahead one month first. For
        // example, on the last day of a month, tomorrow is day 1 of the next month.
        if (tomorrow.get(Calendar.MONTH) != calendarView.getDefaultDate().get(Calendar.MONTH)) {
            calendarView.findViewById(R.id.img_next).performClick();
        }
        GridView grid = (GridView) calendarView.findViewById(R.id.gride_calendar);
        // Every day cell must have a child view, because the click below passes getChildAt(i).
        assertEquals("the whole month shows", grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PatientDateMode day = (PatientDateMode) grid.getAdapter().getItem(i);
            // Cells outside the shown month can repeat a day number, so they are skipped. Only
            // tomorrow's cell in the shown month is clicked.
            if (!day.isOutOfDate() && day.getDayOfMonth() == tomorrow.get(Calendar.DAY_OF_MONTH)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Lets the click's delayed steps run before the side-effect views are looked up.
        settle();
        LinearLayout rtogs = (LinearLayout) screen.findViewById(R.id.ll_rtog_effect);
        // Tomorrow must hold exactly one RTOG row, and its level must read Ⅰ度.
        waitFor(() -> rtogs.getChildCount() == 1 && find(rtogs, "Ⅰ度") != null);
        find(rtogs, "Ⅰ度").performClick();
        PopupWindow dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = (ListView) dropdown.getContentView().findViewById(R.id.list);
        // Dropdown position 3 must become levelNo 3 at the server and Ⅲ度 on screen.
        levels.performItemClick(null, 3, 3);
        waitFor(() -> stored("rtogRecords", "levelNo", "3"));
        waitFor(() -> find(rtogs, "Ⅲ度") != null);

        LinearLayout plans = (LinearLayout) screen.findViewById(R.id.ll_chemo_effect_plan);
        ((View) find(plans, "TP方案").getParent()).performClick();
        Intent chemo = nextActivity(screen);
        assertEquals(ChemoManageActivity.class.getName(), chemo.getComponent().getClassName());
        assertEquals(1, chemo.getIntExtra("chemoPlanUid", 0));
    }

    @Test
    public void chemoPlanFromTheCalendarIsEditedAndSaved() throws Exception {
        // key_is_add_chemo false opens the existing plan 1 for editing instead of a new one.
        Intent intent = detailExtras(ChemoManageActivity.class).putExtra("chemoPlanUid", 1).putExtra("key_is_add_chemo", false);
        ChemoManageActivity screen = Robolectric.buildActivity(ChemoManageActivity.class, intent).setup().get();
        EditText planName = (EditText) screen.findViewById(R.id.ed_chemo);
        waitFor(() -> "TP方案".contentEquals(planName.getText()));
        String start = stubserver.TreatApi.shiftDay("20261208");
        // The radiotherapy start may come before or after the plan.
        TextView startTime = (TextView) screen.findViewById(R.id.tv_chome_start_time);
        // The expected start is a yyyyMMdd string from TreatApi.shiftDay. Substrings 0 to 4, 4 to
        // 6 and 6 onward split it into year, month and day, which are joined with dashes for the
        // label.
        waitFor(() -> ("放疗开始时间为：" + start.substring(0, 4) + "-" + start.substring(4, 6) + "-" + start.substring(6)).contentEquals(startTime.getText()));

        ((EditText) screen.findViewById(R.id.ed_cycle)).setText("28");
        press(screen.btnRight);
        // Saving through the top-right button must finish the screen with RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The first chemoPlans row is expected to be plan 1, and its courseCircle must now hold
        // the new cycle of 28.
        assertEquals(28, db("chemoPlans").get(0).getAsJsonObject().get("courseCircle").getAsInt());
    }
}
