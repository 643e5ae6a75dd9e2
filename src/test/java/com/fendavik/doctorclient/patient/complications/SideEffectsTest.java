/*
 * Drives the chemotherapy side-effect screens under Robolectric. It starts with the record list
 * for patient 2001, then moves through the adverse-event grid and the grading screen, and
 * separately the catalogue shortlist with search. Each screen is built from the intent the
 * previous one started, captured with nextActivity, so the chain follows the app's own navigation.
 * Data loads asynchronously, so every check that depends on it waits with waitFor first. The saves
 * are proved by reading the stored tables back through TreatmentManageTest.db.
 */
package com.fendavik.doctorclient.patient.complications;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.patient.TreatmentManageTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chemotherapy side effects of patient 2001, opened as the hospital detail's cell opens them. */
@RunWith(RobolectricTestRunner.class)
public class SideEffectsTest {

    @Test
    public void newAdverseEventIsGradedAndSaved() throws Exception {
        // detailExtras gives the patient-detail intent aimed at CSListActivity. Its "data" extra
        // holds the PatientInfoDetail, which the list screen reads under its own key.
        Intent extras = TreatmentManageTest.detailExtras(CSListActivity.class);
        // The copy keeps every original extra and adds the two keys the list reads. The
        // in-hospital flag is put as a byte, so its extra type differs from an int.
        Intent intent = new Intent(extras)
                .putExtra("key_patientInfoDetail", (PatientInfoDetail) extras.getSerializableExtra("data"))
                .putExtra("key_isInHospital", (byte) 1);
        CSListActivity list = Robolectric.buildActivity(CSListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        // The list fills asynchronously, so a known row is awaited before the grade row of an
        // existing record is checked.
        waitFor(() -> find(rows, "恶心") != null);
        assertTrue(find(rows, "严重程度 :  3级") != null);

        press(list.btnRight);
        AdverseEventActivity events = Robolectric.buildActivity(AdverseEventActivity.class, nextActivity(list)).setup().get();
        GridView grid = (GridView) events.findViewById(R.id.list);
        // At least three grid entries are awaited because the loop below indexes into the adapter.
        waitFor(() -> grid.getAdapter().getCount() >= 3);
        // Looks up the vomiting entry's position by its Chinese name, so the test does not depend
        // on the order in which the grid lists entries.
        int vomit = 0;
        while (!"呕吐".equals(((ChemotherapySide) grid.getAdapter().getItem(vomit)).getAeCn())) {
            vomit++;
        }
        // A null view is enough to fire the grid's item listener for that position. The started
        // intent must carry the patient UID as a string.
        grid.performItemClick(null, vomit, vomit);
        Intent add = nextActivity(events);
        assertEquals("2001", add.getStringExtra("patientUID"));

        AddCSActivity entry = Robolectric.buildActivity(AddCSActivity.class, add).setup().get();
        ((android.view.View) entry.findViewById(R.id.text_level).getParent()).performClick();
        AlertDialog levels = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 is the second choice, shown as "2级". The stored levelNo is expected to be 1, the
        // same zero-based index.
        shadowOf(levels).clickOnItem(1);
        assertEquals("2级", ((TextView) entry.findViewById(R.id.text_level)).getText().toString());
        press(entry.btnRight);
        // The save finishes asynchronously, so the result code 34 is read only after the screen is
        // finishing.
        waitFor(entry::isFinishing);
        assertEquals(34, shadowOf(entry).getResultCode());
        // saved is OR-ed across all records, so one record that matches the key, level and patient
        // passes whatever else is stored.
        boolean saved = false;
        for (JsonElement e : TreatmentManageTest.db("ctcaeRecords")) {
            JsonObject r = e.getAsJsonObject();
            saved |= r.get("aeKey").getAsString().equals("ae_vomit") && r.get("levelNo").getAsInt() == 1
                    && r.get("patientUid").getAsString().equals("2001");
        }
        assertTrue(saved);
    }

    @Test
    public void shortlistGainsAnEventFoundBySearch() throws Exception {
        Intent extras = TreatmentManageTest.detailExtras(AdverseEventActivity.class);
        // Here the grid is opened directly, with the patient detail under the key
        // AdverseEventActivity reads.
        Intent intent = new Intent(extras).putExtra("key_my_patientInfoDetail", (PatientInfoDetail) extras.getSerializableExtra("data"));
        AdverseEventActivity events = Robolectric.buildActivity(AdverseEventActivity.class, intent).setup().get();
        GridView grid = (GridView) events.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() >= 3);
        events.findViewById(R.id.btn_adverse_event).performClick();

        AddAdverseEventActivity shortlist = Robolectric.buildActivity(AddAdverseEventActivity.class, nextActivity(events)).setup().get();
        ListView catalogue = (ListView) shortlist.findViewById(R.id.list);
        // A catalogue category is awaited so the full catalogue is present before the search
        // replaces it.
        waitFor(() -> find(catalogue, "胃肠道") != null);
        ((EditText) shortlist.findViewById(R.id.et_top_search)).setText("腹泻");
        shortlist.findViewById(R.id.btn_search).performClick();
        // Both conditions are required: the match is present and another category is gone.
        // Together they show the search result has replaced the full list.
        waitFor(() -> find(catalogue, "腹泻") != null && find(catalogue, "血液系统") == null);
        ((View) find(catalogue, "腹泻").getParent()).performClick();
        // One added event makes the selected count the grid's count plus one; for example, a grid
        // of 3 expects "4". Non-digits are stripped from the label before comparing.
        assertEquals(grid.getAdapter().getCount() + 1 + "", ((TextView) shortlist.findViewById(R.id.text_select_count)).getText().toString().replaceAll("\\D", ""));

        press(shortlist.btnRight);
        waitFor(shortlist::isFinishing);
        // Result code 18, plus "ae_diarrhea" in the stored doctorAes, shows that the shortlist was
        // saved.
        assertEquals(18, shadowOf(shortlist).getResultCode());
        assertTrue(TreatmentManageTest.db("doctorAes").toString().contains("ae_diarrhea"));
    }
}
