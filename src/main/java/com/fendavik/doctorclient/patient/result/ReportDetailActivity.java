/*
 * Shows one check report's sample name and time, taken from the intent extras, then fetches its
 * items from the server. Each returned item becomes one inflated row appended to a vertical
 * layout. The report id comes from the "key_id" extra set by the report list, and no request is
 * sent when it is blank. Errors in parsing or in the response are printed and leave the page
 * without rows.
 */
package com.fendavik.doctorclient.patient.result;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientCheckReportItem;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

/**
 * 检验检查报告
 *
 */
public class ReportDetailActivity extends BaseActivity {
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_time)
    private TextView timeText;
    @ViewInject(R.id.ll_report)
    private LinearLayout reportLayout;

    /**
     * Filled from the extras "key_id", "key_name" and "key_time" in init, which must run before
     * loadReportDetails.
     */
    private String reportId, reportName, reportTime;
    private List<PatientCheckReportItem> reportItems;
    /**
     * Display pattern for the report time; the incoming time is read with the shared server
     * format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void loadReportDetails() {
        // A null or whitespace-only id means there is nothing to ask for, so no loading dialog is
        // shown either.
        if (reportId == null || reportId.trim().length() == 0)
            return;

        JSONObject request = new JSONObject();
        try {
            request.put("reportId", reportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogHelper.showLoading(this);
        // The request body carries only the report id; the response comes back through this
        // listener.
        ApiClient.sendEncryptedRequest(this, request, "patient/laboratory/detail/info",
                1, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // later throws.
                        DialogHelper.dismissLoading();
                        try {
                            HttpResponse response = JsonUtils.fromJson2(
                                    result.toString(), HttpResponse.class);
                            // Rows are added only for code 200 with decrypted data present; any
                            // other response leaves the layout empty without a message.
                            if (response.getCode() == 200 && response.getDecryptDataStr() != null) {
                                reportItems = new Gson().fromJson(response.getDecryptDataStr(),
                                        new TypeToken<List<PatientCheckReportItem>>() {
                                        }.getType());
                                // Rows are appended in the order the server returned them.
                                for (int i = 0; i < reportItems.size(); i++) {
                                    addReportItemView(reportItems.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void init() {
        setTitleText("检验报告详情");
        reportId = getIntent().getStringExtra("key_id");
        reportName = getIntent().getStringExtra("key_name");
        reportTime = getIntent().getStringExtra("key_time");

        nameText.setText(reportName);
        try {
            // If the time cannot be parsed, the time view keeps its layout text and only the name
            // is shown.
            Date date = DateFormats.SERVER_FORMAT.parse(reportTime);
            timeText.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_detail);

        ViewUtils.inject(this);
        init();

        loadReportDetails();
    }

    public void addReportItemView(PatientCheckReportItem item) {
        // Inflated without a parent, then added to the report layout at the end of this method.
        View view = getLayoutInflater().inflate(R.layout.report_detail_item,
                null);

        TextView nameText, statusText, referenceText, unitText, valueText;
        nameText = (TextView) view.findViewById(R.id.text_name);
        statusText = (TextView) view.findViewById(R.id.text_status);
        referenceText = (TextView) view.findViewById(R.id.text_reference);
        unitText = (TextView) view.findViewById(R.id.text_unit);
        valueText = (TextView) view.findViewById(R.id.text_value);

        // Each field is set only when present, so a missing value leaves that view's layout text
        // in place.
        if (item.getItemName() != null)
            nameText.setText(item.getItemName());
        if (item.getStatus() != null)
            statusText.setText(item.getStatus());
        if (item.getReferenceRange() != null)
            referenceText.setText(item.getReferenceRange());
        if (item.getUnits() != null)
            unitText.setText(item.getUnits());
        if (item.getResultValue() != null)
            valueText.setText(item.getResultValue());

        reportLayout.addView(view);
    }
}
