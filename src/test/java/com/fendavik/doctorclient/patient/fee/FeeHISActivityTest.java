package com.fendavik.doctorclient.patient.fee;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.patient.HospitalDetailTest;
import com.fendavik.doctorclient.patient.PatientDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fee summary of an HIS patient, opened from the hospital patient detail. */
@RunWith(RobolectricTestRunner.class)
public class FeeHISActivityTest {

    /** The fee cell of an HIS patient shows the four totals of the stored fee, in order. */
    @Test
    public void showsTheFourTotals() throws Exception {
        PatientDetailActivity detail = HospitalDetailTest.open("2004");
        FeeHISActivity fee = Robolectric.buildActivity(FeeHISActivity.class,
                HospitalDetailTest.cell(detail, "费用明细")).setup().get();
        ListView list = (ListView) fee.findViewById(R.id.list_fee);
        String[] expected = {"预交款 ¥10000.00", "医疗总费用 ¥8200.00", "自费金额 ¥8200.00", "所欠费用 ¥0.00"};
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.text_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.text_price)).getText());
        }
    }
}
