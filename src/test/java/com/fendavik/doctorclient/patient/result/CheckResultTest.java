/*
 * Checks one patient's exam results and lab reports on CheckResultActivity's two pager tabs. It
 * covers the day-range presets chosen from a popup, opening result and report details, and the
 * tabs after the activity is recreated. The helpers find a pager page by its fragment tag and
 * drive the preset popup, then idle the looper so the filtered list is settled before counts are
 * read.
 */
package com.fendavik.doctorclient.patient.result;

import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientCheckResukt;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 8, job 8: a patient's exam results and lab reports, with the day presets. */
@RunWith(RobolectricTestRunner.class)
public class CheckResultTest {

    @Test
    public void resultsAndReports() throws Exception {
        LaunchSteps.freshStart();
        // Sign-in comes before the activity is built, so its requests run with a session.
        LaunchSteps.signIn("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class)
                .putExtra("patientUid", "2001").putExtra("hospitalUid", "100").putExtra("systemType", "1")
                .putExtra("hospitalPatientUid", "HP2001").putExtra("name", "张伟");
        // The controller is kept so the same activity can be recreated at the end.
        ActivityController<CheckResultActivity> controller = Robolectric.buildActivity(CheckResultActivity.class, intent).setup();
        CheckResultActivity activity = controller.get();
        ListView results = list(activity, 0);
        // All three results are listed before any preset is chosen.
        waitFor(() -> results.getCount() == 3);

        // "3天" keeps today's CT only; "全部" brings every result back (the tab's refresh).
        preset(activity, 1);
        assertEquals(1, results.getCount());
        preset(activity, 4);
        // Counts move from 3 to 1 with preset 1, and back to 3 with preset 4.
        assertEquals(3, results.getCount());

        // The first row opens its own result.
        results.performItemClick(null, 0, 0);
        // The item click started the detail; this takes that intent so the detail screen can be
        // built from it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ResultDetailActivity result = Robolectric.buildActivity(ResultDetailActivity.class, detail).setup().get();
        assertEquals("胸部CT平扫", text(result, R.id.text_program));
        assertEquals("张伟", text(result, R.id.text_name));
        // A result without an exam date still opens.
        PatientCheckResukt undated = (PatientCheckResukt) detail.getSerializableExtra("data");
        // The serialized result is changed with a null exam date and passed in a copy of the
        // intent. The detail must still show the program.
        undated.setExamDate(null);
        ResultDetailActivity noDate = Robolectric.buildActivity(ResultDetailActivity.class,
                new Intent(detail).putExtra("data", undated)).setup().get();
        assertEquals("胸部CT平扫", text(noDate, R.id.text_program));

        // Reports load when their tab shows; a report opens with its item rows.
        activity.findViewById(R.id.rbt_right).performClick();
        ListView reports = list(activity, 1);
        waitFor(() -> reports.getCount() == 2);
        reports.performItemClick(null, 0, 0);
        ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("血常规", text(report, R.id.text_name));
        ViewGroup rows = (ViewGroup) report.findViewById(R.id.ll_report);
        // Report item rows are added to ll_report asynchronously, so two rows are awaited before
        // the first is read.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("白细胞", ((TextView) rows.getChildAt(0).findViewById(R.id.text_name)).getText().toString());

        // After the screen is recreated on the reports tab, the tabs and presets act on the
        // restored pages.
        CheckResultActivity recreated = controller.recreate().get();
        // The recreated screen was on the reports tab, so the results tab is chosen again first.
        recreated.findViewById(R.id.rbt_left).performClick();
        ListView again = list(recreated, 0);
        waitFor(() -> again.getCount() == 3);
        preset(recreated, 1);
        assertEquals(1, again.getCount());
    }

    private static void preset(CheckResultActivity activity, int position) {
        activity.findViewById(R.id.btn_search).performClick();
        // The shadow application keeps the latest shown PopupWindow; its content view is the
        // preset list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, position, position);
        // Advances the main looper by 400 ms, so work posted with a delay up to that long runs
        // before counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static ListView list(CheckResultActivity activity, int page) {
        // Same "android:switcher:<pager id>:<position>" tag lookup as the fee test, here for
        // results (0) and reports (1).
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView().findViewById(R.id.list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
