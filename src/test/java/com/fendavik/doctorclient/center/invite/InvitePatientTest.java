/*
 * Signs in against the stub server, opens the patient invitation screen and tries its send button
 * twice. With nothing selected it must show a toast and stay open. After one patient row on the
 * first pager page is clicked, the title counts one selection, and sending finishes the activity
 * and adds exactly one record to the stub's stored invitations.
 */
package com.fendavik.doctorclient.center.invite;

import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MiscApi;

/** Issue 8, job 11: inviting in-hospital patients from the screen's own send button. */
@RunWith(RobolectricTestRunner.class)
public class InvitePatientTest {

    @Test
    public void invitationSent() throws Exception {
        LaunchSteps.freshStart();
        LaunchSteps.signIn("13800000001", "abc123");
        // The count is taken before the screen opens, so the last assertion checks for one new
        // invitation whatever the fixture already holds.
        int before = MiscApi.stored("invitations", null).getAsJsonArray().size();
        InvitePatientActivity activity = Robolectric.buildActivity(InvitePatientActivity.class).setup().get();

        // Nothing chosen: refused without a request.
        press(activity.btnRight);
        assertEquals("请至少选择一位患者进行发送", LaunchSteps.toast());
        assertFalse(activity.isFinishing());

        ListView list = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_page_vp + ":0").getView().findViewById(R.id.list);
        // Waits until at least one data row sits between the header and footer views, meaning the
        // patients have loaded.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // List positions include header views, so getHeaderViewsCount() is the first patient row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("在院患者(选中1个)", ((TextView) activity.findViewById(R.id.tv_treating_middle)).getText().toString());

        press(activity.btnRight);
        waitFor(activity::isFinishing);
        assertEquals("邀请患者成功", LaunchSteps.toast());
        assertEquals(before + 1, MiscApi.stored("invitations", null).getAsJsonArray().size());
    }
}
