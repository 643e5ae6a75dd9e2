/*
 * Exercises the add-work-task screen under Robolectric after a fresh start and sign-in. Each test
 * waits for the common-term grid to hold three terms and taps tv_delect to enter and leave delete
 * mode, deleting one term in between. It then picks a patient through pickPatient and saves with
 * the right button. pickPatient answers the picker by handing back a result Intent instead of
 * running the picker screen. planned scans the plans MiscApi stored and looks for one with patient
 * 2001, today's date and the given term.
 */
package com.fendavik.doctorclient.worktask;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MiscApi;

/** Issue 8, job 9: adding a work task with a new common term, and deleting a term. */
@RunWith(RobolectricTestRunner.class)
public class AddWorkTaskTest {

    @Test
    public void taskSavedForPickedPatient() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        AddWorkTaskActivity activity = Robolectric.buildActivity(AddWorkTaskActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_routine_matter);
        // Terms load asynchronously, so the test polls until all three are in the adapter; clicks
        // made before that would find no rows.
        waitFor(() -> grid.getCount() == 3);

        // Delete mode: tapping "电话随访" removes it on the server and in the grid.
        activity.findViewById(R.id.tv_delect).performClick();
        // getView builds a new row view for position 1, and clicking it fires the same listener a
        // real tap on that row would.
        grid.getAdapter().getView(1, null, grid).performClick();
        // The count falling from 3 to 2 shows the deletion reached the grid, not only the server.
        waitFor(() -> grid.getCount() == 2);
        // The second tap on tv_delect ends delete mode, so the steps after it run in normal mode.
        activity.findViewById(R.id.tv_delect).performClick();

        pickPatient(activity);
        ((EditText) activity.findViewById(R.id.et_name)).setText("复查CT");
        activity.findViewById(R.id.tv_add_name).performClick();
        press(activity.btnRight);
        waitFor(activity::isFinishing);
        // The activity sets result code 38 before finishing after a successful save.
        assertEquals(38, shadowOf(activity).getResultCode());

        assertTrue(planned("复查CT"));
        // The term list is stored under the key "taskTerms" and the doctor id "1001", the
        // doctorUID the sign-in returns.
        assertTrue(MiscApi.stored("taskTerms", "1001").getAsJsonObject().getAsJsonArray("terms").toString().contains("复查CT"));
    }

    @Test
    public void pickedTermSavedAfterAnEarlierTermIsDeleted() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        AddWorkTaskActivity activity = Robolectric.buildActivity(AddWorkTaskActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_routine_matter);
        waitFor(() -> grid.getCount() == 3);

        // The label is read before any deletion, because removing position 0 later shifts this
        // term from index 2 to index 1. The saved plan is therefore checked by text, not by
        // position.
        String picked = ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_name)).getText().toString();
        // This click happens in normal mode, so it picks the term rather than deleting it.
        grid.getAdapter().getView(2, null, grid).performClick();
        activity.findViewById(R.id.tv_delect).performClick();
        // This click happens in delete mode and removes the term in front of the picked one.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor(() -> grid.getCount() == 2);
        activity.findViewById(R.id.tv_delect).performClick();

        pickPatient(activity);
        press(activity.btnRight);
        waitFor(activity::isFinishing);
        // The plan must still carry the term picked before the deletion moved it.
        assertTrue(planned(picked));
    }

    /** The patient comes back from the picker as it returns its choice (result 49). */
    private static void pickPatient(AddWorkTaskActivity activity) {
        activity.findViewById(R.id.tv_select_pateint).performClick();
        // The click must start PatientSelectSeachActivity, and the Intent it started is reused to
        // address the result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientSelectSeachActivity.class.getName(), picker.getComponent().getClassName());
        PatientInfoDetail patient = new PatientInfoDetail();
        patient.setPatientUid("2001");
        patient.setPatientName("张伟");
        patient.setHospitalPatientUid("HP2001");
        patient.setHospitalUid("100");
        patient.setSystemType("1");
        ArrayList<PatientInfoDetail> middle = new ArrayList<>();
        middle.add(patient);
        // Result 49 carries the chosen patients under key_treat_middle and an empty key_treat_end,
        // which is the shape PatientPickerTest sees the picker return.
        shadowOf(activity).receiveResult(picker, 49, new Intent()
                .putExtra("key_treat_middle", middle).putExtra("key_treat_end", new ArrayList<PatientInfoDetail>()));
        // After the result arrives, the picker label shows the chosen patient's name in place of
        // its prompt.
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.tv_select_pateint)).getText().toString());
    }

    private static boolean planned(String term) {
        // The date is formatted as yyyyMMdd, the same form the stored plan's "day" field is
        // compared in.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        boolean planned = false;
        for (JsonElement e : MiscApi.stored("plans", null).getAsJsonArray()) {
            JsonObject plan = e.getAsJsonObject();
            // Using |= keeps the result true once any plan matches. A plan counts only if all
            // three fields match.
            planned |= plan.get("patientUid").getAsInt() == 2001 && plan.get("day").getAsString().equals(today)
                    && plan.get("planStudyName").getAsString().equals(term);
        }
        return planned;
    }
}
