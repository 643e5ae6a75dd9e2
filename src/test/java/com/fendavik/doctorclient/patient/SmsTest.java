/*
 * Sends a free SMS template to hospital patient HP2002, then checks the send records screen. The
 * template list loads three rows asynchronously. A send with no template selected must only raise
 * a toast. After a pick and a send, the records screen started from the top-right button must list
 * the sent text as its only row.
 */
package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.freshStart;
import static com.fendavik.doctorclient.LaunchSteps.nextActivity;
import static com.fendavik.doctorclient.LaunchSteps.press;
import static com.fendavik.doctorclient.LaunchSteps.signIn;
import static com.fendavik.doctorclient.LaunchSteps.toast;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static com.fendavik.doctorclient.patient.RemarkTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Free SMS to a hospital patient and the list of what was sent. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /** Sending needs a chosen template; the sent text then heads the send records. */
    @Test
    public void chosenTemplateIsSentAndRecorded() throws Exception {
        freshStart();
        signIn("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeSMSActivity.class)
                .putExtra("hospitalUid", "100").putExtra("systemType", "1").putExtra("hospitalPatientUid", "HP2002");
        FreeSMSActivity sms = Robolectric.buildActivity(FreeSMSActivity.class, intent).setup().get();
        ListView templates = (ListView) sms.findViewById(R.id.lv_free_sms);
        // Waiting for three rows ensures the templates have loaded before any click refers to
        // them.
        waitFor(() -> rows(templates) == 3);

        sms.findViewById(R.id.btn_send_sms).performClick();
        // With nothing selected, the send button only shows this toast and sends nothing.
        assertEquals("请选择需要发送的短信模版", toast());
        // The template at adapter position 2 is picked. Its text is the one later expected in the
        // records.
        templates.performItemClick(null, 2, 2);
        sms.findViewById(R.id.btn_send_sms).performClick();
        waitFor(() -> "发送成功！".equals(toast()));

        press(sms.btnRight);
        // The records screen is built from the Intent the SMS screen started, since Robolectric
        // does not launch it.
        FreeSMSRecorderActivity records = Robolectric.buildActivity(FreeSMSRecorderActivity.class, nextActivity(sms)).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list);
        // Exactly one record must appear, the send made just above.
        waitFor(() -> rows(list) == 1);
        TextView text = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_free_sms);
        assertEquals("放疗期间请清淡饮食，多饮水。", text.getText().toString());
    }
}
