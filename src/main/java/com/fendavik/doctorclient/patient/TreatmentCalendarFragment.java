/*
 * Shows the patient's treatment calendar and reloads its day marks whenever the shown month
 * changes. createContentView selects today, redraws the calendar and then loads the default month.
 * Each month change reported by the view calls refresh with the new month. A reply with code 200
 * is decrypted and replaces the calendar's marks; any other reply leaves the calendar as it was.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.view.calendarview.PatientDateMode;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.view.calendarview.PatientCalendarView;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * First page of the treatment management: the patient's treatment month, each day marked with
 * what happens in the treatment on it (doctor/patient/calendar/datas/v3p5). The patient and the
 * hospital ids come from the host screen's intent, as PatientDetailActivity puts them.
 */
public class TreatmentCalendarFragment extends BaseFragment {

    private PatientCalendarView calendarView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treatment_calendar, container, false);
        calendarView = (PatientCalendarView) view.findViewById(R.id.calendar_view);
        calendarView.setOnMonthChangedListener(new PatientCalendarView.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Calendar date) {
                // Passes the Calendar as the tag, so refresh asks for that month instead of the
                // view's default date.
                refresh(date);
            }
        });
        // The selection and redraw come before refresh(null), which reads the view's default date.
        calendarView.setSelectedDate(Calendar.getInstance());
        calendarView.refresh();
        refresh(null);
        return view;
    }

    /**
     * Loads the marks of the month of tag (a Calendar), or of the shown month when tag is null.
     */
    @Override
    public void refresh(Object tag) {
        // Any tag that is not a Calendar, null included, falls back to the view's default date.
        Calendar month = tag instanceof Calendar ? (Calendar) tag : calendarView.getDefaultDate();
        Intent intent = getActivity().getIntent();
        PatientInfoDetail patient = (PatientInfoDetail) intent.getSerializableExtra("data");
        JSONObject json = new JSONObject();
        try {
            // Prefers the patient object passed as "data"; without it, the "patientUid" string
            // extra is used.
            json.put("dstPatientUid", patient != null ? patient.getPatientUid() : intent.getStringExtra("patientUid"));
            json.put("hospitalUid", intent.getStringExtra("hospitalUid"));
            json.put("systemType", intent.getStringExtra("systemType"));
            json.put("hospitalPatientUid", intent.getStringExtra("hospitalPatientUid"));
            // The month is sent as one full timestamp in the server format, taken unchanged from
            // the chosen Calendar.
            json.put("date", DateFormats.SERVER_FORMAT.format(month.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(getActivity().getApplicationContext(), json, "doctor/patient/calendar/datas/v3p5", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                if (res.getCode() == 200) {
                    // The decrypted data is a JSON array of day marks. Gson needs a TypeToken here
                    // because generic list types are erased at runtime.
                    List<PatientDateMode> marks = JsonUtils.fromJson2(res.getDecryptDataStr(), new TypeToken<ArrayList<PatientDateMode>>() {});
                    // Replaces whatever the calendar showed with this month's marks.
                    calendarView.setDate(marks);
                }
            }
        });
    }
}
