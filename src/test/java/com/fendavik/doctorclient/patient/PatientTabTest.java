package com.fendavik.doctorclient.patient;

import static com.fendavik.doctorclient.LaunchSteps.openMainWindow;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tab 0 of the main window against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PatientTabTest {

    /** The doctor's in-hospital patients load on first show, with the count and the filter button. */
    @Test
    public void patientTabShowsInHospitalPatients() throws Exception {
        StubServer.start();
        MainActivity main = openMainWindow("13800000001", "abc123");

        View page = (View) main.findViewById(R.id.edit_search).getParent().getParent();
        TextView hint = (TextView) page.findViewById(R.id.text_hint);
        waitFor(() -> "当前在院患者: 3人".equals(hint.getText().toString()));
        assertEquals("张伟;刘芳;刘洋;", names(page.findViewById(R.id.list)));
        waitFor(() -> page.findViewById(R.id.btn_chose).getVisibility() == View.VISIBLE);
    }

    private static String names(View list) {
        ListAdapter adapter = ((HeaderViewListAdapter) ((android.widget.ListView) list).getAdapter()).getWrappedAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((PatientInfo) adapter.getItem(i)).getPatientName()).append(';');
        }
        return names.toString();
    }

}
