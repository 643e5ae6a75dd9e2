package com.fendavik.doctorclient.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tab 2 of the main window against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InformationTabTest {

    /** Opening the information tab loads the slides and the three sections. */
    @Test
    public void informationTabShowsSlidesAndSections() throws Exception {
        StubServer.start();
        AccountManager.getInstance().setLoggedIn(false);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().login(login, "13800000001", "abc123", null);
        waitFor(() -> AccountManager.getInstance().isLoggedIn());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.information).performClick();
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.showInformationsMainItemLin);
        waitFor(() -> sections.getChildCount() == 3);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.append(((TextView) sections.getChildAt(i).findViewById(R.id.informations_item_title)).getText()).append(';');
        }
        assertEquals("新闻;会议;活动;", titles.toString());
        // One dot per slide the server keeps for the information page.
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.showlinsli).findViewById(R.id.dotLayout);
        waitFor(() -> dots.getChildCount() == 2);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
