/*
 * Takes an RTOG record through its whole life for a patient who has none. The list screen's add
 * text opens organ choice, and its pick opens AddRtogActivity with the organ index. The saved
 * record is then listed and deleted. Each next screen is built by hand from the Intent the
 * previous one started, because Robolectric only records that start. Organ and grade names are
 * read from the app's string arrays, so the checks follow those resources rather than fixed text.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.RemarkTest.hospitalIntent;
import static com.fendavik.doctorclient.patient.RemarkTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** RTOG records of a hospital patient: list, organ choice, editing, grade help, delete. */
@RunWith(RobolectricTestRunner.class)
public class RtogRecordsTest {

    /**
     * Builds the view of data row i by offsetting past the header views, so i = 0 is the first
     * record even when the list has a pull header.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * Patient 2002 has no record yet: the salivary gland is added with grade II (its date filled in
     * by the grade pick) and listed; the grade help names the organ; deleting it empties the list.
     */
    @Test
    public void organRecordIsAddedAndDeleted() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        RtogListActivity rtogs = Robolectric.buildActivity(RtogListActivity.class,
                hospitalIntent(RtogListActivity.class, "patientUID", "2002")).setup().get();
        ListView list = (ListView) rtogs.findViewById(R.id.list);
        View addText = rtogs.findViewById(R.id.text_add);
        // The add text is visible while the list is empty, and here it also shows that loading has
        // ended.
        waitFor(() -> addText.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));

        addText.performClick();
        OrganChoiceActivity choice = Robolectric.buildActivity(OrganChoiceActivity.class, nextActivity(rtogs)).setup().get();
        GridView grid = (GridView) choice.findViewById(R.id.grid_rtog);
        // Grid position 1 is picked. The started Intent must carry organId 1, the same index later
        // used in rtog_array to check the organ name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent addIntent = shadowOf(choice).getNextStartedActivityForResult().intent;
        assertEquals(1, addIntent.getIntExtra("organId", -1));
        AddRtogActivity add = Robolectric.buildActivity(AddRtogActivity.class, addIntent).setup().get();

        String[] organs = rtogs.getResources().getStringArray(R.array.rtog_array);
        add.findViewById(R.id.btn_level_instruction).performClick();
        RtogLevelInstructionActivity help = Robolectric.buildActivity(RtogLevelInstructionActivity.class,
                nextActivity(add)).setup().get();
        // The grade help opened from the add screen must name organs[1], the organ for organId 1.
        assertEquals(organs[1], ((TextView) help.findViewById(R.id.showRtogDetailNameText)).getText().toString());

        press(add.btnRight);
        // Saving before a grade is picked is refused with a toast, and the screen stays open.
        assertEquals("请先完善空白损伤记录", toast());
        ((View) add.findViewById(R.id.text_level).getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(((TextView) add.findViewById(R.id.text_date)).getText().length() > 0);
        press(add.btnRight);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The list is reloaded directly here instead of passing the add screen's result back to
        // it.
        rtogs.loadRtogList();
        waitFor(() -> rows(list) == 1);
        assertEquals(organs[1], ((TextView) row(list, 0).findViewById(R.id.text_organ)).getText().toString());
        LinearLayout injuries = (LinearLayout) row(list, 0).findViewById(R.id.ll_injury);
        String level = rtogs.getResources().getStringArray(R.array.rtog_level)[2];
        // The injury line joins a fixed label with rtog_level[2], the grade picked at item 2.
        assertEquals("损伤等级 :  " + level,
                ((TextView) injuries.getChildAt(0).findViewById(R.id.text_rtog_level)).getText().toString());

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        tap("确定");
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(0, rows(list));
        // With no record left, the add text shows again.
        assertEquals(View.VISIBLE, addText.getVisibility());
    }
}
