/*
 * Drives the dose calculator activity under Robolectric. For each of its two pager pages, the test
 * fills the count, dose and α/β fields, clicks calculate and reads the result text. The first page
 * gives BED, and the second, reached through the right radio button, gives EQD2. A blank ratio
 * must leave the result empty and raise a toast.
 */
package com.fendavik.doctorclient.center.calculater;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 10: the two dose calculators, worked out on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CalculaterTest {

    /** 30 × 2 Gy at α/β 10: BED 72 Gy; 5 × 6 Gy at α/β 3: EQD2 = 30·(1+6/3)/(1+2/3) = 54 Gy. */
    @Test
    public void bothTabsCalculate() {
        // setup() takes the activity through create, start and resume before any pager page is
        // looked up.
        CalculaterActivity activity = Robolectric.buildActivity(CalculaterActivity.class).setup().get();
        View page = calculate(activity, 0, "30", "2", "10");
        assertEquals("BED = 72.00 Gy", ((TextView) page.findViewById(R.id.text_result)).getText().toString());

        activity.findViewById(R.id.rbt_right).performClick();
        // Idling the main looper lets any work posted by the tab click run before the second page
        // is filled.
        shadowOf(Looper.getMainLooper()).idle();
        page = calculate(activity, 1, "5", "6", "3");
        assertEquals("EQD2 = 54.00 Gy", ((TextView) page.findViewById(R.id.text_result)).getText().toString());

        // A blank α/β is refused instead of dividing by zero.
        page = calculate(activity, 1, "5", "6", "");
        // The result must be empty even though this page last showed 54.00 Gy, so the refusal
        // clears the earlier value.
        assertEquals("", ((TextView) page.findViewById(R.id.text_result)).getText().toString());
        assertEquals("请输入大于0的分次数、单次剂量和α/β", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds a page by the tag FragmentPagerAdapter gives its fragments: "android:switcher:", the
     * pager id and the position. Index 0 is the BED page and 1 the EQD2 page. The page is returned
     * so the caller can read its result view.
     */
    private View calculate(CalculaterActivity activity, int pageIndex, String n, String d, String ratio) {
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pageIndex).getView();
        ((EditText) page.findViewById(R.id.edt_count)).setText(n);
        ((EditText) page.findViewById(R.id.edt_dose)).setText(d);
        ((EditText) page.findViewById(R.id.edt_ratio)).setText(ratio);
        page.findViewById(R.id.btn_calculate).performClick();
        return page;
    }
}
