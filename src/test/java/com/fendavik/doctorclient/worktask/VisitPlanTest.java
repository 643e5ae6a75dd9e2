/*
 * Covers the return-visit plan screen, which open() starts with the hospital, system type, patient
 * id, discharge date and name as extras. The test checks the one stored visit and presses the
 * right button. It opens the cycle popup from ll_add_plan, picks the first cycle and saves. A
 * second activity is then opened, which must reload both visits. row reads one text view from a
 * freshly built row.
 */
package com.fendavik.doctorclient.worktask;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The return-visit plan of a discharged hospital patient. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {

    static VisitPlanActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitPlanActivity.class)
                .putExtra("hospitalUid", "100").putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP2012")
                .putExtra("dischargeDate", "20261020100000").putExtra("patientName", "孙杰");
        return Robolectric.buildActivity(VisitPlanActivity.class, intent).setup().get();
    }

    /**
     * Building the row with getView reads the adapter's text directly, so it works without the
     * list having been laid out.
     */
    static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** The stored one-month visit is shown; a three-month cycle is added, saved and shown again. */
    @Test
    public void cycleIsAddedAndSaved() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        VisitPlanActivity plan = open();
        ListView list = (ListView) plan.findViewById(R.id.lv_show_plan);
        // Before the change, the server holds a single visit for this patient.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("出院后1个月", row(list, 0, R.id.tv_select_plan_time));

        // The right button is pressed before ll_add_plan is tapped, and the test depends on that
        // order.
        press(plan.btnRight);
        plan.findViewById(R.id.ll_add_plan).performClick();
        // The popup is not part of the activity's view tree, so it is found as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView cycles = (GridView) popup.getContentView().findViewById(R.id.mgv_dialog_patient);
        TextView cycle = (TextView) cycles.getAdapter().getView(0, null, cycles).findViewById(R.id.tv_zhouqi_name);
        assertEquals("3个月", cycle.getText().toString());
        ((View) cycle.getParent()).performClick();
        // Picking a cycle adds a row to the list right away, before any save.
        assertEquals(2, list.getAdapter().getCount());
        plan.findViewById(R.id.tv_save_plan).performClick();
        // Saving is asynchronous, and the success toast is the only signal the test waits on.
        waitFor(() -> "保存成功".equals(toast()));

        // A second activity loads the plan from the server again, so two rows here prove the save
        // was kept.
        VisitPlanActivity again = open();
        ListView saved = (ListView) again.findViewById(R.id.lv_show_plan);
        waitFor(() -> saved.getAdapter().getCount() == 2);
        assertEquals("第2次复诊 2027-01-20", row(saved, 1, R.id.tv_select_notice_time));
    }
}
