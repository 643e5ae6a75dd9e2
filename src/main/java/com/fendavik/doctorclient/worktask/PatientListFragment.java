/*
 * Loads the doctor's patients for one page kind from the server in batches and lets the user tick
 * them. The kind, single mode and earlier choices travel in the arguments from newInstance and are
 * read back in onCreate. onCreateView then wires taps to toggle, pull-to-refresh to refreshList
 * and get-more to load from the current row count. patients and selected are the only state, and
 * both are shared with the adapter, which redraws ticks from selected; the host reads the choice
 * through getSelectedPatients.
 */
package com.fendavik.doctorclient.worktask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.center.invite.InvitePatientActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.view.PullListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the patient picker: the doctor's in-hospital (page 0) or discharged (page 1)
 * patients, 20 at a time, tapped to select. In single mode a tap replaces the selection. Patients
 * handed in as already chosen start selected (matched by patientUid).
 */
public class PatientListFragment extends Fragment {

    /**
     * Implemented by the host screen: reload a page, and count what a page has selected.
     */
    public interface PatientPageListener {
        void refreshPage(int currentPage);

        int countSelected(int pageId);
    }

    /**
     * Batch size sent as rowCount on every request.
     */
    private static final int ROW_COUNT = 20;

    /**
     * 0 uses the in-hospital list API; any other value uses the discharged one.
     */
    private int page;
    private boolean isSingle;
    /**
     * Rows shown, held by the adapter; load clears it only for startNo 0 and otherwise appends.
     */
    private final ArrayList<PatientInfoDetail> patients = new ArrayList<>();
    /**
     * The current choice, seeded from the arguments; getSelectedPatients hands out this list
     * itself.
     */
    private final ArrayList<PatientInfoDetail> selected = new ArrayList<>();
    private PullListView listView;
    private CommonAdapter<PatientInfoDetail> adapter;

    /**
     * @param page     0 in-hospital, 1 discharged
     * @param isSingle one patient at most
     * @param selected patients chosen before (may be empty)
     * @param isCircle set when a doctors' group picks a patient; the pages are the same
     */
    public static PatientListFragment newInstance(int page, boolean isSingle, List<PatientInfoDetail> selected, boolean isCircle) {
        PatientListFragment fragment = new PatientListFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("single", isSingle);
        // Copied into an ArrayList, which the Bundle can store as Serializable.
        args.putSerializable("selected", new ArrayList<>(selected));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("page");
        isSingle = getArguments().getBoolean("single");
        selected.clear();
        // Cleared first so the list holds exactly the arguments' patients.
        selected.addAll((List<PatientInfoDetail>) getArguments().getSerializable("selected"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_select, container, false);
        listView = (PullListView) view.findViewById(R.id.list);
        adapter = new CommonAdapter<PatientInfoDetail>(getActivity(), R.layout.patient_select_item, patients) {
            @Override
            public void convert(ViewHolder holder, int position, List<PatientInfoDetail> data) {
                // The tick follows selected by patientUid, not object identity, so a freshly
                // loaded row for a patient chosen earlier shows as ticked.
                PatientInfoDetail patient = data.get(position);
                ((TextView) holder.getView(R.id.text_name)).setText(patient.getPatientName());
                ((TextView) holder.getView(R.id.text_study_number)).setText(patient.getStudyNumber());
                ((ImageView) holder.getView(R.id.img_select)).setImageResource(
                        indexOf(selected, patient) >= 0 ? R.drawable.checked_inactive : R.drawable.unchecked);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header views, so those are taken off; taps on headers
                // or past the last row are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < patients.size()) {
                    toggle(patients.get(index));
                }
            }
        });
        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The next batch starts at the number of rows held: after 20 rows it asks for
                // startNo 20, rowCount 20.
                load(patients.size());
            }
        });
        refreshList();
        return view;
    }

    /**
     * Selects or unselects the patient, then shows the new count in the host's tab title.
     */
    void toggle(PatientInfoDetail patient) {
        // In single mode with A chosen, tapping B clears A and adds B, while tapping B again
        // leaves nothing chosen; in multi mode taps just add or remove.
        int index = indexOf(selected, patient);
        if (index >= 0) {
            selected.remove(index);
        } else {
            if (isSingle) {
                selected.clear();
            }
            selected.add(patient);
        }
        adapter.notifyDataSetChanged();
        // Only these two hosts get their tab titles refreshed; under any other activity the ticks
        // change but no title does.
        if (getActivity() instanceof PatientSelectSeachActivity) {
            ((PatientSelectSeachActivity) getActivity()).updateTabTitles();
        } else if (getActivity() instanceof InvitePatientActivity) {
            ((InvitePatientActivity) getActivity()).updateTabTitles();
        }
    }

    private static int indexOf(List<PatientInfoDetail> list, PatientInfoDetail patient) {
        for (int i = 0; i < list.size(); i++) {
            // Entries whose uid is null never match, and a patient with a null uid matches
            // nothing, so it is never seen as chosen.
            if (list.get(i).getPatientUid() != null && list.get(i).getPatientUid().equals(patient.getPatientUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live list, so changes by the caller change this page's selection.
     */
    public ArrayList<PatientInfoDetail> getSelectedPatients() {
        return selected;
    }

    public boolean hasPatients() {
        return patients.size() > 0;
    }

    /**
     * Loads the first page again, replacing the rows.
     */
    public void refreshList() {
        load(0);
    }

    /**
     * startNo 0 replaces the rows; any other value appends a batch.
     */
    private void load(final int startNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("startNo", startNo);
            json.put("rowCount", ROW_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String api = page == 0 ? "doctor/inhospital/patient/list" : "doctor/outhospital/patient/list";
        ApiClient.sendEncryptedRequest(getActivity().getApplicationContext(), json, api, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both spinners are stopped whatever started the request, before the result is
                // checked.
                listView.refreshComplete();
                listView.getMoreComplete();
                HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                if (res.getCode() != 200) {
                    return;
                }
                // Rows are cleared only after a 200 reply, so a failed refresh keeps the old rows
                // on screen.
                if (startNo == 0) {
                    patients.clear();
                }
                try {
                    // A JSON error stops the loop at the bad row; rows added before it stay.
                    JSONArray rows = new JSONArray(res.getDecryptDataStr());
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        PatientInfoDetail patient = JsonUtils.fromJson2(row.toString(), PatientInfoDetail.class);
                        // The lists name the id patientUID.
                        if (patient.getPatientUid() == null) {
                            // optString gives an empty string when that key is missing too.
                            patient.setPatientUid(row.optString("patientUID"));
                        }
                        patients.add(patient);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Get-more stays on only while the reply's page reports rows left; a missing page
                // turns it off.
                if (res.getPage() != null && res.getPage().getRestCount() > 0) {
                    listView.enableGetMore();
                } else {
                    listView.disableGetMore();
                }
                adapter.notifyDataSetChanged();
                // The no-data text shows whenever no rows are held after a successful reply.
                if (patients.isEmpty()) {
                    DialogUtil.showNoData(getView(), page == 0 ? "暂无在院患者" : "暂无出院患者");
                } else {
                    DialogUtil.showContent(getView());
                }
                if (getActivity() instanceof InvitePatientActivity) {
                    ((InvitePatientActivity) getActivity()).updateHintVisibility();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops the spinners; the rows and the get-more state are
                // kept.
                listView.refreshComplete();
                listView.getMoreComplete();
            }
        });
    }
}
