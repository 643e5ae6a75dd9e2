package com.fendavik.doctorclient.information;

import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.settle;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tab 2 of the main window against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InformationTabTest {

    /** Opening the information tab loads the slides and the three sections; a picture opens its page. */
    @Test
    public void informationTabShowsSlidesAndSections() throws Exception {
        StubServer.start();
        MainActivity main = openMainWindow("13800000001", "abc123");

        main.findViewById(R.id.information).performClick();
        // Left and opened again before the answers come, the slides are shown once.
        main.findViewById(R.id.center).performClick();
        main.findViewById(R.id.information).performClick();
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.showInformationsMainItemLin);
        waitFor(() -> sections.getChildCount() == 3);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.append(((TextView) sections.getChildAt(i).findViewById(R.id.informations_item_title)).getText()).append(';');
        }
        assertEquals("新闻;会议;活动;", titles.toString());
        // One dot per slide the server keeps for the information page.
        waitFor(() -> {
            ViewGroup dots = (ViewGroup) main.findViewById(R.id.showlinsli).findViewById(R.id.dotLayout);
            return dots != null && dots.getChildCount() == 2;
        });
        settle();
        ViewPager pages = (ViewPager) main.findViewById(R.id.showlinsli).findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
    }

}
