/*
 * Checks the critical-value list of a signed-in doctor under Robolectric. It builds
 * CrisisValueActivity with a title extra and waits for its two rows to load. It then reads the
 * alert range and result of the first row, and follows the two taps on that row to the intents
 * they start. Those intents are the patient's hospital detail, with both patient ids, and the
 * report detail, with the report id. It uses the LaunchSteps helpers and RemarkTest.rows.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.RemarkTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.patient.result.ReportDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Critical lab values of the doctor's patients. */
@RunWith(RobolectricTestRunner.class)
public class CrisisValueTest {

    /** Newest first; a name opens that patient's hospital detail, a report its report detail. */
    @Test
    public void valuesOpenThePatientAndTheReport() throws Exception {
        freshStart();
        // Sign-in comes after the fresh start and before the screen is built, so whatever the
        // screen loads on setup is loaded for this account.
        signIn("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrisisValueActivity.class)
                .putExtra("key_title", "危急值");
        CrisisValueActivity values = Robolectric.buildActivity(CrisisValueActivity.class, intent).setup().get();
        ListView list = (ListView) values.findViewById(R.id.list);
        // The rows arrive asynchronously, so waitFor polls until the list holds both values before
        // any row is read.
        waitFor(() -> rows(list) == 2);
        // Passing null as the recycled view makes the adapter build a new row for position 0, the
        // newest value.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("<2.8; >6.2", ((TextView) row.findViewById(R.id.tv_alert_value)).getText().toString());
        assertEquals("6.8mmol/L", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());

        ((View) row.findViewById(R.id.tv_name).getParent()).performClick();
        // nextActivity returns the intent this click started, so the assertions below check what
        // the tap sends rather than a running screen.
        Intent patient = nextActivity(values);
        assertEquals(PatientDetailActivity.class.getName(), patient.getComponent().getClassName());
        assertEquals("2004", patient.getStringExtra("key_patientUid"));
        assertEquals("HP2004", patient.getStringExtra("hospitalPatientUid"));

        // The same row view serves the second tap, and its report area leads to a separate
        // activity.
        row.findViewById(R.id.ll_report).performClick();
        Intent report = nextActivity(values);
        assertEquals(ReportDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("R9002", report.getStringExtra("key_id"));
    }
}
