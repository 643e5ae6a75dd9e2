/*
 * On the test's first start, the splash shows the guide ViewPager with four pages. A tap on the
 * image of the last page opens LoginActivity and stores first_start as false. A second
 * InitActivity, built without another freshStart, reads that flag, goes straight to LoginActivity
 * and leaves the pager gone.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendavik.doctorclient.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start: the four guide pages, a tap on the last opens login; the next start skips them. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstStartShowsGuideSecondStartSkipsIt() throws Exception {
        LaunchSteps.freshStart();
        InitActivity first = Robolectric.buildActivity(InitActivity.class).setup().get();
        LaunchSteps.waitFor(() -> !first.updateChecking);
        LaunchSteps.passSplash();
        ViewPager pager = (ViewPager) first.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());

        // This jumps to the last page without a smooth scroll, and the wait after it lets the
        // pager create that page's view.
        pager.setCurrentItem(3, false);
        LaunchSteps.waitFor(() -> lastPageImage(pager) != null);
        lastPageImage(pager).performClick();
        assertEquals(LoginActivity.class.getName(),
                LaunchSteps.nextActivity(first).getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("init", 0)
                .getBoolean("first_start", true));

        InitActivity second = Robolectric.buildActivity(InitActivity.class).setup().get();
        LaunchSteps.passSplash();
        assertEquals(LoginActivity.class.getName(),
                LaunchSteps.nextActivity(second).getComponent().getClassName());
        assertEquals(View.GONE, second.findViewById(R.id.view_pager).getVisibility());
    }

    /** The image of the last guide page, the only one that takes a tap. */
    private static View lastPageImage(ViewPager pager) {
        // The pager holds only the pages near the current one as children, so the tappable image
        // is found by its click listener rather than by a child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.img);
            if (image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }
}
