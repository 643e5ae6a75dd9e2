/*
 * Lists a patient's check reports and opens the report detail page when a row is tapped. On the
 * first refresh it fetches the list from the server, using patient and hospital ids read from the
 * host activity's intent, and keeps the whole list in reports. Later refreshes and date filters
 * work on that stored list without another request; filtered results reach the list through a
 * Handler message posted 300 ms later. The fragment casts its activity to CheckResultActivity to
 * switch the range controls on or off.
 */
package com.fendavik.doctorclient.patient.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientCheckReport;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class ReportListFragment extends BaseFragment {
    @ViewInject(R.id.list)
    private ListView listView;

    private String patientUid;
    private String hospitalUid;
    private String systemType;
    private String hospitalPatientUid;

    private MAdapter adapter;
    /**
     * Full list from the last successful load: null means not loaded yet, so refresh fetches it;
     * an empty list means loaded with no reports. Filtering never changes it.
     */
    private List<PatientCheckReport> reports;

    /**
     * Receives the list built by filterReports, shows it or a no-result message, and closes the
     * loading dialog that filterReports opened.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<PatientCheckReport> reports = (ArrayList) msg.obj;
            if (reports != null && reports.size() > 0) {
                adapter.list.clear();
                adapter.list.addAll(reports);
                // Resetting the adapter on the list makes the view redraw from the new contents.
                listView.setAdapter(adapter);
                DialogUtil.showContent(getView());
            } else {
                DialogUtil.showNoData(getView(), "暂无搜索结果");
            }
            DialogHelper.dismissLoading();
        }
    };

    /**
     * Fetches the report list for the ids read in initViews; every field, even a null one, is put
     * into the request.
     */
    public void loadReports() {
        JSONObject request = new JSONObject();
        try {
            request.put("dstPatientUid", patientUid);
            request.put("hospitalUid", hospitalUid);
            request.put("systemType", systemType);
            request.put("hospitalPatientUid", hospitalPatientUid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogHelper.showLoading(getActivity());
        ApiClient.sendEncryptedRequest(getActivity(), request, "patient/laboratory/info",
                1, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        DialogHelper.dismissLoading();
                        HttpResponse response = JsonUtils.fromJson2(result
                                .toString(), HttpResponse.class);
                        if (response.getCode() == 200) {
                            // Stores the full list so that later refreshes and filters do not go
                            // back to the server.
                            reports = new Gson().fromJson(response.getDecryptDataStr(),
                                    new TypeToken<List<PatientCheckReport>>() {
                                    }.getType());

                            // A null or empty result is stored as an empty list, so later
                            // refreshes show no-data without asking the server again.
                            if (reports == null || reports.size() <= 0) {
                                reports = new ArrayList<PatientCheckReport>();
                                ((CheckResultActivity) getActivity())
                                        .disableButtons();
                                DialogUtil.showNoData(getView());
                                return;
                            }

                            adapter.list.clear();
                            adapter.list.addAll(reports);
                            adapter.notifyDataSetChanged();
                            ((CheckResultActivity) getActivity())
                                    .enableButtons();
                            DialogUtil.showContent(getView());
                        } else {
                            ((CheckResultActivity) getActivity())
                                    .disableButtons();
                            DialogUtil.showNoData(getView());
                        }
                    }

                });
    }

    public void initViews() {
        // 初始化listview的adapter
        adapter = new MAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header rows so the position indexes the adapter's list.
                PatientCheckReport report = adapter.list
                        .get(position - listView.getHeaderViewsCount());
                Intent intent = new Intent(getActivity(),
                        ReportDetailActivity.class);
                // These three extras are what ReportDetailActivity reads as id, title and time.
                intent.putExtra("key_id", report.getReportId());
                intent.putExtra("key_name", report.getSampleName());
                intent.putExtra("key_time", report.getReportTime());
                startActivity(intent);
            }
        });

        // The ids come from the hosting activity's intent, so that activity must have been started
        // with these extras.
        patientUid = getActivity().getIntent().getStringExtra("patientUid");
        hospitalUid = getActivity().getIntent().getStringExtra("hospitalUid");
        systemType = getActivity().getIntent().getStringExtra("systemType");
        hospitalPatientUid = getActivity().getIntent().getStringExtra("hospitalPatientUid");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs only after injection here, because it uses the injected list view.
        View view = inflater.inflate(R.layout.fragment_report_list, null);
        ViewUtils.inject(this, view);

        initViews();

        return view;
    }

    public class MAdapter extends BaseAdapter {
        private SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        /**
         * Rows shown now; the stored full list is copied into it, so filtering only replaces this
         * copy.
         */
        private List<PatientCheckReport> list = new ArrayList<PatientCheckReport>();

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            // Rows are reused: a new view gets a holder stored as its tag, a recycled one gives
            // its holder back.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.report_list_item, null);

                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                PatientCheckReport result = list.get(position);
                // Both texts are reset before being filled, so a recycled row never keeps the
                // values of an earlier report.
                if (result.getSampleName() != null)
                    holder.nameText.setText(result.getSampleName());
                else
                    holder.nameText.setText("");

                holder.timeText.setText("");
                // If the time cannot be parsed, the exception is caught and the time stays blank.
                if (result.getReportTime() != null) {
                    Date date = DateFormats.SERVER_FORMAT.parse(result
                            .getReportTime());
                    holder.timeText.setText(format.format(date));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.text_name)
            TextView nameText;
            @ViewInject(R.id.text_time)
            TextView timeText;
        }
    }

    @Override
    public void refresh(Object object) {
        // Three cases: loaded with data shows the full list and enables the range controls; loaded
        // but empty disables them and shows no-data; not loaded yet starts the request.
        if (reports != null && reports.size() > 0) {
            adapter.list.clear();
            adapter.list.addAll(reports);
            adapter.notifyDataSetChanged();

            DialogUtil.showContent(getView());
            ((CheckResultActivity) getActivity()).enableButtons();
        } else if (reports != null) {
            ((CheckResultActivity) getActivity()).disableButtons();
            DialogUtil.showNoData(getView());
        } else {
            loadReports();
        }
    }

    /**
     * 根据日期进行筛选数据
     */
    public void filterReports(Date fromDate, Date toDate) {
        // Before the first successful load there is nothing to filter, so the call is ignored.
        if (reports == null)
            return;
        DialogHelper.showLoading(getActivity());

        ArrayList<PatientCheckReport> filterReports = new ArrayList<PatientCheckReport>();
        for (int i = 0; i < reports.size(); i++) {
            PatientCheckReport temp = reports.get(i);
            try {
                Date date = DateFormats.SERVER_FORMAT.parse(temp
                        .getReportTime());
                // Both bounds are strict, which is why loadResultsByRange moves the start to the
                // last second of the day before; a report whose time cannot be parsed is skipped.
                if (date.compareTo(fromDate) > 0 && date.compareTo(toDate) < 0)
                    filterReports.add(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message msg = new Message();
        msg.obj = filterReports;
        // The result is shown through the handler after 300 ms, so the loading dialog opened above
        // stays visible for at least that long.
        handler.sendMessageDelayed(msg, 300);
    }
}
