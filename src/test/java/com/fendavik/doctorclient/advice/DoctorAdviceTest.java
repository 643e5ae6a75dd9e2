/*
 * Signs in, then opens the advice screen for one hospital patient and checks how orders are
 * grouped on its two pager pages. page asks the pager adapter for one page's fragment and finds
 * its list. It returns null until that fragment has a view, so each wait polls it until the list
 * reaches the expected count. Rows are built by calling the adapter's getView directly, without
 * the list laying them out.
 */
package com.fendavik.doctorclient.advice;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's orders of a hospital patient, long-term and temporary pages. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAdviceTest {

    static ListView page(DoctorAdviceActivity screen, int index) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_page_vp);
        // instantiateItem hands back the fragment for the index. Before that fragment has a view,
        // null is returned, so callers keep waiting.
        View page = ((AdviceFragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        return page == null ? null : (ListView) page.findViewById(R.id.list);
    }

    /** Long-term: two orders, the first joining its two lines; temporary: one order. */
    @Test
    public void ordersAreGroupedPerPage() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorAdviceActivity.class)
                .putExtra("patientUid", "2001").putExtra("hospitalUid", "100").putExtra("systemType", "1")
                .putExtra("hospitalPatientUid", "HP2001");
        DoctorAdviceActivity advice = Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup().get();
        // The long-term page, index 0, is expected to hold two orders once loading ends.
        waitFor(() -> page(advice, 0) != null && page(advice, 0).getAdapter().getCount() == 2);
        ListView longTerm = page(advice, 0);
        View first = longTerm.getAdapter().getView(0, null, longTerm);
        // The first long-term order shows two lines inside its contents layout, the two lines it
        // joins.
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.ll_contents)).getChildCount());
        assertEquals("已停止", ((TextView) longTerm.getAdapter().getView(1, null, longTerm)
                .findViewById(R.id.text_status)).getText().toString());

        // Pressing the temporary-order button moves to page 1, and that page's list is waited for
        // separately until it holds one order.
        advice.findViewById(R.id.btn_shorttime_advice).performClick();
        waitFor(() -> page(advice, 1) != null && page(advice, 1).getAdapter().getCount() == 1);
        ListView temporary = page(advice, 1);
        TextView line = (TextView) ((LinearLayout) temporary.getAdapter().getView(0, null, temporary)
                .findViewById(R.id.ll_contents)).getChildAt(0);
        assertEquals("血常规  1", line.getText().toString());
    }
}
