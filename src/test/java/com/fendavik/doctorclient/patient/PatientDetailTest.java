/*
 * Tests the patient detail screen and the screens it opens: header fields and grade rows, entries
 * hidden by permission, calling, saving a condition mark that appears back on the list row, saving
 * a grade and reopening, and the treatment steps. A detail is reached either through openRow,
 * which clicks a row of tab 0 in a main window, or through openDetail, which starts over, signs in
 * and passes only the patient uid. Every test waits for patientDetail to be filled before reading
 * views, since it loads asynchronously. texts turns a grade layout into one comparable string.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.settle;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.PatientListTest.rows;
import static com.fendavik.doctorclient.patient.PatientListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInHospital;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The patient detail screen and the screens its entries open, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    /** Job 4: a row of tab 0 opens the detail: header, RTOG grades and entries from the server. */
    @Test
    public void detailShowsHeaderGradesAndEntries() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyPatienDetailActivity detail = openRow(main, 0);
        // The detail is fetched asynchronously; views hold their final text only once
        // patientDetail is set.
        waitFor(() -> detail.patientDetail != null);
        assertEquals("张伟", detail.patientNameView.getText().toString());
        // A width above zero shows both views were laid out as visible, since setup runs layout.
        assertTrue("sex and age beside the name", detail.sexView.getWidth() > 0 && detail.ageView.getWidth() > 0);
        assertEquals("13900000001", detail.phoneView.getText().toString());
        assertEquals("主诊 · 王明", detail.doctorView.getText().toString());
        // rtogLayout holds one child per grade; the expected string is two grades, each followed
        // by ';'.
        assertEquals("皮肤 · Ⅰ度;肺 · Ⅱ度;", texts(detail.rtogLayout));
        for (int entry : new int[] {R.id.toTreatmentProcess, R.id.toMedicalRecord, R.id.toSign, R.id.toRemark}) {
            assertEquals(View.VISIBLE, detail.findViewById(entry).getVisibility());
        }
        // For this account the leave-message line is clickable; the permission test below expects
        // no listener.
        assertTrue(detail.findViewById(R.id.text_leave_message).hasOnClickListeners());
    }

    /** Entries the doctor holds no permission (or role) for stay hidden. */
    @Test
    public void entriesFollowPermissions() throws Exception {
        // The second account opening patient 2003 holds none of the four entries, so all must be
        // GONE.
        MyPatienDetailActivity detail = openDetail("13800000002", "123456", 2003);
        waitFor(() -> detail.patientDetail != null);
        assertEquals("陈军", detail.patientNameView.getText().toString());
        for (int entry : new int[] {R.id.toTreatmentProcess, R.id.toMedicalRecord, R.id.toSign, R.id.toRemark}) {
            assertEquals(View.GONE, detail.findViewById(entry).getVisibility());
        }
        assertTrue(!detail.findViewById(R.id.text_leave_message).hasOnClickListeners());
    }

    /** Job 5: "拨号" starts the call to the patient's phone; with no phone, the toast. */
    @Test
    public void callStartsTheDialOrTellsThereIsNoPhone() throws Exception {
        MyPatienDetailActivity detail = openDetail("13800000001", "abc123", 2001);
        waitFor(() -> detail.patientDetail != null);
        // Tapping the phone line offers a choice; "拨号" starts an ACTION_CALL intent with a tel:
        // uri of the patient's number.
        detail.findViewById(R.id.text_phone).performClick();
        tap("拨号");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // 刘洋 has no phone; the list row hands on an empty number.
        MyPatienDetailActivity noPhone = openRow(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        assertEquals("刘洋", noPhone.patientNameView.getText().toString());
        waitFor(() -> noPhone.patientDetail != null);
        noPhone.findViewById(R.id.text_phone).performClick();
        // With no number, a toast is shown instead of a call.
        assertEquals("该患者暂未提供手机号", toast());
    }

    /** Job 7: a mark ticked on the marks screen is saved on leaving and shows on tab 0's row. */
    @Test
    public void marksSavedOnLeavingRefreshTheRow() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        // The controller is kept so main can be paused and stopped while the detail covers it,
        // then restarted to reload its rows.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MyPatienDetailActivity detail = openRow(mainController.get(), 2);
        mainController.pause().stop();
        waitFor(() -> detail.patientDetail != null);
        detail.findViewById(R.id.toSign).performClick();
        ActivityController<ConditionMarkActivity> marksController =
                Robolectric.buildActivity(ConditionMarkActivity.class, nextActivity(detail)).setup();
        ConditionMarkActivity marks = marksController.get();
        assertEquals("病情标记", ((TextView) marks.findViewById(R.id.text_title)).getText().toString());
        waitFor(() -> marks.marks.size() == 3);
        ListView list = marks.findViewById(R.id.list);
        // list.getAdapter() includes headers, so header count plus one is the second mark row.
        View fever = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("发热", ((TextView) fever.findViewById(R.id.text_title)).getText().toString());
        ((CheckBox) fever.findViewById(R.id.checkbox_state)).performClick();
        // The mark is saved on leaving, so finish and the full lifecycle down to destroy must run
        // before main is restarted.
        marks.finish();
        marksController.pause().stop().destroy();
        settle(); // mark/set lands before the main window asks for the row again

        // Restarting main's lifecycle makes tab 0 fetch its rows again; the wait ends when row 2
        // carries one mark.
        mainController.restart().start().resume();
        ListView patients = tab(mainController.get()).findViewById(R.id.list);
        waitFor(() -> ((PatientInHospital) rows(patients).getItem(2)).getMarkList().size() == 1);
        assertEquals("发热", ((PatientInHospital) rows(patients).getItem(2)).getMarkList().get(0).getName());
    }

    /** Job 9: a grade chosen on the grade screen is saved and redrawn on the detail (W12). */
    @Test
    public void rtogGradeSavedAndRedrawn() throws Exception {
        MyPatienDetailActivity detail = openDetail("13800000001", "abc123", 2002);
        waitFor(() -> detail.patientDetail != null);
        // Patient 2002 starts with no grade, so the grade layout is hidden.
        assertEquals(View.GONE, detail.rtogLayout.getVisibility());
        detail.findViewById(R.id.showPatientRtog).performClick();
        Intent rtogIntent = nextActivity(detail);
        PatientRtogActivity rtog = Robolectric.buildActivity(PatientRtogActivity.class, rtogIntent).setup().get();
        // Cell 7 of the grade grid is picked, and its detail screen should be titled "肺";
        // classification_detail then opens that screen for a result.
        rtog.adapter.getView(7, null, rtog.gridView).findViewById(R.id.showPatientRtogName).performClick();
        rtog.findViewById(R.id.classification_detail).performClick();
        Intent gradeIntent = nextActivity(rtog);
        PatientRtogDetailActivity grade = Robolectric.buildActivity(PatientRtogDetailActivity.class, gradeIntent).setup().get();
        assertEquals("肺", ((TextView) grade.findViewById(R.id.showRtogDetailNameText)).getText().toString());
        grade.findViewById(R.id.showRtogDetail3).performClick();
        press(grade.btnRight);
        // The grade screen's result is delivered to the grade list by hand, as if the grade screen
        // had returned it.
        shadowOf(rtog).receiveResult(gradeIntent, Activity.RESULT_OK, shadowOf(grade).getResultIntent());

        // Saving on the grade list finishes it; its result intent then makes the detail redraw a
        // single grade row.
        press(rtog.btnRight);
        waitFor(rtog::isFinishing);
        shadowOf(detail).receiveResult(rtogIntent, Activity.RESULT_OK, shadowOf(rtog).getResultIntent());
        assertEquals("肺 · Ⅱ度;", texts(detail.rtogLayout));

        // A fresh start and sign-in opening the same patient shows the server stored the grade,
        // not only the screen.
        MyPatienDetailActivity again = openDetail("13800000001", "abc123", 2002);
        waitFor(() -> again.patientDetail != null);
        assertEquals("肺 · Ⅱ度;", texts(again.rtogLayout));
    }

    /** Job 10: the treatment process entry loads the patient's steps with their plans (W5). */
    @Test
    public void treatmentProcessShowsTheSteps() throws Exception {
        MyPatienDetailActivity detail = openDetail("13800000001", "abc123", 2001);
        waitFor(() -> detail.patientDetail != null);
        detail.findViewById(R.id.toTreatmentProcess).performClick();
        PatienTreatmentProcessActivity process =
                Robolectric.buildActivity(PatienTreatmentProcessActivity.class, nextActivity(detail)).setup().get();
        ListView list = process.findViewById(R.id.list);
        // The patient has seven steps; row 0 is the first, with its note.
        waitFor(() -> rows(list).getCount() == 7);
        View first = rows(list).getView(0, null, list);
        assertEquals("登记", ((TextView) first.findViewById(R.id.showPatienTreatmentProcessStatusName)).getText().toString());
        assertEquals("门诊转入", ((TextView) first.findViewById(R.id.text_note)).getText().toString());
        // Row 4 is a plan step whose state and content text come with it.
        View plan = rows(list).getView(4, null, list);
        assertEquals("已审核", ((TextView) plan.findViewById(R.id.text_state)).getText().toString());
        assertTrue(((TextView) plan.findViewById(R.id.text_content)).getText().toString().startsWith("PTV：30次"));
    }

    /** Signs in and opens the detail by uid, as chat, messages and work tasks do. */
    private static MyPatienDetailActivity openDetail(String phone, String password, int patientUID) throws Exception {
        // Each call starts over and signs in, so the opened detail never depends on an earlier
        // test's session.
        freshStart();
        signIn(phone, password);
        // Only the uid extra is passed, unlike a list row, which passes a whole patient under
        // "patientInfo".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPatienDetailActivity.class)
                .putExtra("patientUID", patientUID);
        return Robolectric.buildActivity(MyPatienDetailActivity.class, intent).setup().get();
    }

    /** Waits for tab 0's rows, taps the one at index and opens the detail it starts. */
    private static MyPatienDetailActivity openRow(MainActivity main, int index) throws Exception {
        ListView list = tab(main).findViewById(R.id.list);
        // Tab 0 of the first account shows three rows; the wait keeps the click from landing
        // before they load.
        waitFor(() -> rows(list).getCount() == 3);
        // The position is offset by the header views; the id argument repeats the row index.
        list.performItemClick(null, list.getHeaderViewsCount() + index, index);
        return Robolectric.buildActivity(MyPatienDetailActivity.class, nextActivity(main)).setup().get();
    }

    /**
     * Joins the grade label of each child, each followed by ';', so an empty layout gives an empty
     * string.
     */
    private static String texts(ViewGroup layout) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.append(((TextView) layout.getChildAt(i).findViewById(R.id.patientinfo_rtog_name)).getText()).append(';');
        }
        return texts.toString();
    }
}
