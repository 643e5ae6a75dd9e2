package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.NotesTest.openDetail;
import static com.fendavik.doctorclient.patient.NotesTest.openEntry;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Plan;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advice plan schedule of a patient, from the patient detail screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPlanTest {

    private static String names(List<Plan> plans) {
        StringBuilder names = new StringBuilder();
        for (Plan plan : plans) {
            names.append(plan.getIndexNo()).append(plan.getPlanStudyName()).append(';');
        }
        return names.toString();
    }

    /**
     * The schedule loads at the first plan to come; in edit mode one plan is renamed, one added
     * and one swiped away; saving stores all three changes and the list reloads from the server.
     */
    @Test
    public void planScheduleIsEditedAndSaved() throws Exception {
        MyPatienDetailActivity detail = openDetail(2001, "张伟");
        DoctorPlanActivity plans = openEntry(detail, R.id.toDoctorPlan, DoctorPlanActivity.class);
        waitFor(() -> plans.plans.size() == 3);
        assertEquals("第1次入院检查;第2次化疗第2周期;第3次CT复查;", names(plans.plans));
        assertEquals(1, plans.targetPosition);
        assertEquals("编辑", plans.btnRight.getText().toString());

        press(plans.btnRight);
        assertEquals("保存", plans.btnRight.getText().toString());
        ((EditText) plans.adapter.getView(2, null, plans.listView).findViewById(R.id.showDoctorPlanName)).setText("CT增强复查");
        ListAdapter rows = plans.listView.getAdapter();
        rows.getView(rows.getCount() - 1, null, plans.listView).performClick();
        ((EditText) plans.adapter.getView(3, null, plans.listView).findViewById(R.id.showDoctorPlanName)).setText("出院随访");
        View swiped = plans.adapter.getView(1, null, plans.listView);
        swiped.findViewById(R.id.showDocPlanSale).performClick();
        swiped.findViewById(R.id.item_right_txt).performClick();
        assertEquals("第1次入院检查;第3次CT增强复查;第4次出院随访;", names(plans.plans));

        // Saved, the list reloads from the server's answer, numbered anew.
        press(plans.btnRight);
        waitFor(() -> "第1次入院检查;第2次CT增强复查;第3次出院随访;".equals(names(plans.plans)));
        assertEquals("编辑", plans.btnRight.getText().toString());
        assertEquals("医嘱计划", ((TextView) plans.findViewById(R.id.text_title)).getText().toString());
    }
}
