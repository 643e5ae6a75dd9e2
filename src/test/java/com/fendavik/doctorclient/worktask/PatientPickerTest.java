/*
 * Opens the patient picker with the material-detail extras built by TreatmentManageTest. The test
 * waits for the in-hospital list in the first fragment to load and then taps two of its rows. It
 * checks that the header counts both choices, presses the right button and reads the chosen
 * patients back from the result Intent.
 */
package com.fendavik.doctorclient.worktask;

import static com.fendavik.doctorclient.LaunchSteps.clickRow;
import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.patient.TreatmentManageTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The patient picker as the material detail opens it (no single-choice flag). */
@RunWith(RobolectricTestRunner.class)
public class PatientPickerTest {

    @Test
    public void chosenInHospitalPatientsAreReturned() throws Exception {
        Intent intent = TreatmentManageTest.detailExtras(PatientSelectSeachActivity.class);
        PatientSelectSeachActivity picker = Robolectric.buildActivity(PatientSelectSeachActivity.class, intent).setup().get();
        // Fragment 0 holds the in-hospital list. Its view exists only after setup() has run the
        // activity's lifecycle.
        ListView inHospital = (ListView) ((PatientListFragment) picker.getFragments().get(0)).getView().findViewById(R.id.list);
        // Rows arrive asynchronously, so the test waits until the second patient it taps is
        // present before tapping anything.
        waitFor(() -> find(inHospital, "刘芳") != null);
        clickRow(inHospital, "张伟");
        clickRow(inHospital, "刘芳");
        // The header shows the number of chosen rows, here 2.
        assertEquals("在院患者(选中2个)", ((TextView) picker.findViewById(R.id.tv_treating_middle)).getText().toString());

        press(picker.btnRight);
        // The picker returns 49, the same code AddWorkTaskTest feeds back from its own picker
        // call.
        assertEquals(49, shadowOf(picker).getResultCode());
        List<PatientInfoDetail> chosen = (List<PatientInfoDetail>) shadowOf(picker).getResultIntent().getSerializableExtra("key_treat_middle");
        assertEquals(2, chosen.size());
        // Entry 0 is patient 2001, the first row tapped.
        assertEquals("2001", chosen.get(0).getPatientUid());
    }
}
