/*
 * Builds the demo download screen from a plain intent and checks its title. Each of its two
 * actions must ask for confirmation before leaving the app. A long press on the code view,
 * confirmed, starts a view intent for the download link. A tap on the call row, confirmed, starts
 * a call intent for the support number.
 */
package com.fendavik.doctorclient.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The demo download screen, started by intent: its link opens in a browser, its number is dialled. */
@RunWith(RobolectricTestRunner.class)
public class DemoDownloadActivityTest {

    @Test
    public void startedByIntentOpensLinkAndDials() throws Exception {
        DemoDownloadActivity demo = Robolectric.buildActivity(DemoDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DemoDownloadActivity.class)).setup().get();
        assertEquals("肿瘤好医生体验版", ((TextView) demo.findViewById(R.id.text_title)).getText().toString());

        demo.findViewById(R.id.text_code).performLongClick();
        LaunchSteps.tap("确定");
        // getNextStartedActivity removes the intent it returns, so after the second confirmation
        // the call intent is the only one left to read.
        Intent browse = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://app.example/v36/scan/code/download/demo/doctor", browse.getDataString());

        demo.findViewById(R.id.ll_call).performClick();
        LaunchSteps.tap("确定");
        Intent call = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }
}
