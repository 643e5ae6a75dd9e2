/*
 * Checks the fee screen for two patients: one with fee items, whose totals and tab lists are
 * compared, and one with none, which shows the no-data view. Each test resets state and signs in,
 * then builds FeeActivity from an intent carrying the patient and hospital identifiers. Tab pages
 * are reached through the ViewPager's fragment tags.
 */
package com.fendavik.doctorclient.patient.fee;

import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 7: a patient's fee items on three tabs, with the totals. */
@RunWith(RobolectricTestRunner.class)
public class FeeActivityTest {

    /** 张伟 (2001): 9250.50 in all, 9200.00 paid, 50.50 unpaid; each tab lists its items. */
    @Test
    public void tabsAndTotals() throws Exception {
        // Reset and sign-in come before the activity is built, so its requests run with a
        // signed-in session.
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeActivity.class)
                .putExtra("key_patientUid", "2001").putExtra("hospitalUid", "100")
                .putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP2001");
        FeeActivity activity = Robolectric.buildActivity(FeeActivity.class, intent).setup().get();
        TextView total = (TextView) activity.findViewById(R.id.text_total_count);
        // The total stays empty until the fee answer arrives, so non-empty text marks the end of
        // loading.
        waitFor(() -> total.getText().length() > 0);
        // The three figures agree: 9200.00 paid plus 50.50 unpaid gives the 9250.50 total.
        assertEquals("9250.50", total.getText().toString());
        assertEquals("9200.00", ((TextView) activity.findViewById(R.id.text_has_get)).getText().toString());
        assertEquals("50.50", ((TextView) activity.findViewById(R.id.text_no_get)).getText().toString());

        activity.findViewById(R.id.rbt_no_get).performClick();
        // Idling the main looper lets the tab switch settle before the page lists are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 holds the unpaid items and page 1 the paid ones, as the awaited counts of 1 and 2
        // show.
        ListView unpaid = list(activity, 2);
        waitFor(() -> unpaid.getCount() == 1);
        assertEquals("血常规", ((TextView) row(unpaid).findViewById(R.id.text_name)).getText().toString());
        ListView paid = list(activity, 1);
        waitFor(() -> paid.getCount() == 2);
    }

    /** A patient with no fee items shows the no-data text instead of the pages. */
    @Test
    public void noFeesShowsEmpty() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        // Only the patient uid is passed here; the test expects the no-data view to appear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeActivity.class).putExtra("key_patientUid", "2004");
        FeeActivity activity = Robolectric.buildActivity(FeeActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.text_no_data).getVisibility() == View.VISIBLE);
    }

    private static ListView list(FeeActivity activity, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds a page's fragment without holding the adapter.
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView().findViewById(R.id.list);
    }

    private static View row(ListView list) {
        // Builds the first row straight from the adapter, so its text is read whether or not the
        // ListView has laid it out.
        return list.getAdapter().getView(0, null, list);
    }
}
