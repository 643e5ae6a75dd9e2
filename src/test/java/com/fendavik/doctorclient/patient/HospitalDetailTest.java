/*
 * Tests the hospital version of PatientDetailActivity under Robolectric. open signs in and builds
 * the screen from hospitalIntent, then returns once the patient name is filled. text reads a
 * header field, and cell taps a grid menu entry by its label and returns the intent it starts. The
 * first test checks the header, the plan rows, the menu and the screens each tap leads to. It then
 * checks that an unbind broadcast reacts only to this patient's exact sender id. The second test
 * follows the phone call dialog until its success toast appears.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.RemarkTest.hospitalIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.HtmlActivity;
import com.fendavik.support.broadcast.MessageActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The hospital version of the patient detail (PatientDetailActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDetailTest {

    public static PatientDetailActivity open(String uid) throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class,
                hospitalIntent(PatientDetailActivity.class, "key_patientUid", uid)).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.text_patient_name);
        // A non-empty name is taken as the sign that the detail has loaded; callers read the other
        // header fields only after this returns.
        waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    static String text(PatientDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Taps the menu cell with the label and returns the intent it starts. */
    public static Intent cell(PatientDetailActivity detail, String label) throws Exception {
        GridView grid = (GridView) detail.findViewById(R.id.grid);
        // Each position is built with getView(i, null, grid), so the lookup does not depend on
        // which cells the grid has laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
            // contentEquals compares the label with the CharSequence directly, so spans or
            // builders in the cell text still match.
            if (label.contentEquals(cell.getText())) {
                cell.performClick();
                // The first cell whose text matches wins, and any later duplicate label is never
                // reached.
                return nextActivity(detail);
            }
        }
        // An unknown label fails the test with the missing label in the message, rather than
        // returning null.
        throw new AssertionError("no cell " + label);
    }

    /**
     * Header, plan progress and the ten menu cells of an in-hospital patient; the header opens the
     * info sheet; chat (managing doctor), leave messages and the record folder get the extras
     * their screens read; fees of a non-HIS system open the H5 page.
     */
    @Test
    public void detailShowsThePatientAndOpensItsScreens() throws Exception {
        PatientDetailActivity detail = open("2001");
        assertEquals("张伟", text(detail, R.id.text_patient_name));
        assertEquals("12床", text(detail, R.id.text_bed_num));
        assertEquals("男  56岁  ZY2001", text(detail, R.id.text_age_sex));
        LinearLayout plans = (LinearLayout) detail.findViewById(R.id.ll_plan);
        // Two plan rows are expected; the first shows its progress as 8 of 30.
        assertEquals(2, plans.getChildCount());
        assertEquals("8/30", ((TextView) plans.getChildAt(0).findViewById(R.id.show_patien_progress_pro)).getText().toString());
        assertEquals(10, ((GridView) detail.findViewById(R.id.grid)).getAdapter().getCount());

        detail.findViewById(R.id.rl_patient_info).performClick();
        // The intent from the header tap is used to build the real info screen, whose first row
        // repeats the inpatient number from the header.
        PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class, nextActivity(detail)).setup().get();
        ListView rows = (ListView) info.findViewById(R.id.list);
        assertEquals("ZY2001", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_data)).getText().toString());

        detail.findViewById(R.id.text_conmmunicate).performClick();
        Intent chat = nextActivity(detail);
        assertEquals(MConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is "patient_" followed by the uid, here patient_2001.
        assertEquals("patient_2001", chat.getStringExtra("key_targetId"));
        detail.findViewById(R.id.text_leave_message).performClick();
        // The uid went in as the string "2001" but reaches the leave-message screen as the int
        // extra patientUID.
        assertEquals(2001, nextActivity(detail).getIntExtra("patientUID", 0));
        assertEquals(2001, cell(detail, "收藏夹").getIntExtra("patientUID", 0));

        Intent fee = cell(detail, "费用明细");
        assertEquals(HtmlActivity.class.getName(), fee.getComponent().getClassName());
        // Only the path and query are checked with contains, so the host part of the fee URL is
        // left free; the query carries the inpatient number, hospitalUid 100 and
        // hospitalPatientUid HP2001.
        assertTrue(fee.getStringExtra("url").contains("costInformation/list/h5?inPatientNumber=ZY2001&hospitalUid=100&hospitalPatientUid=HP2001"));

        // An unbind push of another patient, whose id holds this one's, leaves this patient be.
        detail.sendBroadcast(unbind("patient_12001"));
        // Idling the main looper delivers the broadcast before the toast is read; because
        // "patient_12001" ends in "2001", no toast here requires an exact id match.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("患者已解除绑定", toast());
        detail.sendBroadcast(unbind("patient_2001"));
        shadowOf(Looper.getMainLooper()).idle();
        // With the matching sender, the toast shows the msg_content of the push.
        assertEquals("患者已解除绑定", toast());
    }

    /** What the chat client broadcasts for a push-only text (type 204) from the sender. */
    private static Intent unbind(String senderId) {
        return new Intent(MessageActions.receiveAction).putExtra("sender_id", senderId)
                .putExtra("msg_type", 204).putExtra("msg_content", "患者已解除绑定");
    }

    /** The call set-up comes from the stand-in, whose click-to-call line then takes the call. */
    @Test
    public void phoneCallGoesThroughTheStandIn() throws Exception {
        PatientDetailActivity detail = open("2001");
        detail.findViewById(R.id.text_call).performClick();
        // The call tap opens a dialog, and the newest dialog is taken to be that number list,
        // which holds two entries.
        Dialog numbers = ShadowDialog.getLatestDialog();
        ListView list = (ListView) numbers.getWindow().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The call result comes back asynchronously, so the success toast is polled for instead of
        // read at once.
        numbers.getWindow().findViewById(R.id.btn_right).performClick();
        waitFor(() -> "拨打电话成功，请稍后".equals(toast()));
    }
}
