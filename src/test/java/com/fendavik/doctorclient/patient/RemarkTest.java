/*
 * Drives the patient remark screens under Robolectric: it signs in, opens RemarkActivity with the
 * extras a hospital patient carries, then checks the list through adding and deleting a remark.
 * hospitalIntent and rows are package-level helpers that the RTOG and SMS tests also import, so a
 * change to their extras or their row arithmetic affects those tests too.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.tap;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remarks of a hospital patient (RemarkActivity, AddRemarkActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemarkTest {

    /** The intent the detail screen's remark cell builds for a patient. */
    static Intent hospitalIntent(Class<?> screen, String key, String uid) {
        // Every call gives the same hospital uid and system type. The hospital patient uid is the
        // patient uid with an HP prefix, so uid 2001 gives HP2001. The key argument lets each
        // screen name its own patient extra, such as patientUID.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, uid)
                .putExtra("hospitalUid", "100").putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP" + uid);
    }

    static int rows(ListView list) {
        // Counts only data rows. The adapter's count includes header and footer views, so a list
        // with one pull header and two remarks reports 3 and this returns 2. A list with no
        // adapter yet counts as 0, so waitFor can poll before loading ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Lists the two stored remarks, adds one through AddRemarkActivity, then deletes the newest. */
    @Test
    public void remarkIsListedAddedAndDeleted() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        RemarkActivity remarks = Robolectric.buildActivity(RemarkActivity.class,
                hospitalIntent(RemarkActivity.class, "patientUID", "2001")).setup().get();
        ListView list = (ListView) remarks.findViewById(R.id.list_view);
        // The list loads asynchronously. Waiting for exactly two rows lets the load finish and
        // also checks that patient 2001 starts with two remarks.
        waitFor(() -> rows(list) == 2);

        press(remarks.btnRight);
        // The add screen is started for a result. Its Intent is kept so the result can later be
        // delivered against that same request.
        Intent addIntent = shadowOf(remarks).getNextStartedActivityForResult().intent;
        AddRemarkActivity add = Robolectric.buildActivity(AddRemarkActivity.class, addIntent).setup().get();
        // Saving with empty content must stop at a toast instead of finishing the screen.
        press(add.btnRight);
        assertEquals("请输入备注内容", toast());
        ((EditText) add.findViewById(R.id.edt_content)).setText("明日查肝功能");
        press(add.btnRight);
        waitFor(add::isFinishing);

        // Robolectric does not route the add screen's result back by itself, so the OK result is
        // handed to the list screen by hand, and the list then shows a third row.
        shadowOf(remarks).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> rows(list) == 3);
        // The new remark is expected first, at the position just past the header views.
        TextView newest = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text_content);
        assertEquals("明日查肝功能", newest.getText().toString());

        // The delete acts on that same first row and only goes ahead once the confirm dialog's
        // button is tapped.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_delete).performClick();
        tap("确定");
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(2, rows(list));
    }
}
