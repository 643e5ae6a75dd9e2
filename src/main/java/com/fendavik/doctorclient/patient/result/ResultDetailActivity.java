/*
 * Shows the details of one check result, passed in whole as a serializable "data" extra, plus a
 * name from the "name" extra. Each text view is filled only when its value is present, and the
 * exam date is parsed with the shared server format and shown as a day only. Nothing is fetched
 * from the server.
 */
package com.fendavik.doctorclient.patient.result;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientCheckResukt;
import com.fendavik.support.util.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检查结果详情
 */
public class ResultDetailActivity extends BaseActivity {
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_code)
    private TextView codeText;
    @ViewInject(R.id.text_type)
    private TextView typeText;
    @ViewInject(R.id.text_program)
    private TextView programText;
    @ViewInject(R.id.text_time)
    private TextView timeText;
    @ViewInject(R.id.text_impression)
    private TextView impressionText;
    @ViewInject(R.id.text_conclusion)
    private TextView conclusionText;

    /**
     * Shows only the day of the exam date; the time of day is dropped.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void init() {
        setTitleText("检查结果详情");
        PatientCheckResukt result = (PatientCheckResukt) getIntent()
                .getSerializableExtra("data");
        // Without the "data" extra nothing is filled in, not even the name, and every view keeps
        // its layout text.
        if (result == null)
            return;

        String name = getIntent().getStringExtra("name");
        if (name != null)
            nameText.setText(name);
        if (result.getExamCode() != null)
            codeText.setText(result.getExamCode());
        if (result.getExamType() != null)
            typeText.setText(result.getExamType());
        if (result.getExamContent() != null)
            programText.setText(result.getExamContent());
        if (result.getReportImpression() != null)
            impressionText.setText(result.getReportImpression());
        if (result.getReportConclusion() != null)
            conclusionText.setText(result.getReportConclusion());

        // The null check covers the whole try block, so a missing date is never parsed; a date
        // that fails to parse leaves the time view unchanged.
        if (result.getExamDate() != null)
        try {
            Date date = DateFormats.SERVER_FORMAT.parse(result.getExamDate());
            timeText.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_detail);

        ViewUtils.inject(this);
        init();
    }
}
