/*
 * Builds a chemotherapy plan form, checks it on save and posts it to the server, clearing the form
 * on success. createContentView binds the fields and then resets them through discardEditing.
 * isEditing and discardEditing both check planNameEdit for null, so neither does anything before
 * the view exists. save reads the patient ids from the host activity's intent, so that activity
 * must carry hospitalPatientUid, hospitalUid and systemType.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.util.DateUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Second page of the treatment management: a new chemotherapy plan for the patient (treatment
 * type, plan name, courses, cycle days, start day), saved with doctor/chemo/plan/save. While
 * anything is typed and not saved the page is editing; the host asks before leaving it and then
 * calls discardEditing.
 */
public class EditableFragment extends BaseFragment {

    private RadioGroup typeGroup;
    private EditText planNameEdit, courseNumEdit, cycleEdit, beginDateEdit;
    /**
     * The start day is shown and typed in this format; save converts it to yyyyMMddHHmmss for the
     * server.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editable_chemo, container, false);
        typeGroup = (RadioGroup) view.findViewById(R.id.rg_chemo);
        planNameEdit = (EditText) view.findViewById(R.id.ed_chemo);
        courseNumEdit = (EditText) view.findViewById(R.id.ed_number);
        cycleEdit = (EditText) view.findViewById(R.id.ed_cycle);
        beginDateEdit = (EditText) view.findViewById(R.id.ed_start_time);
        ((Button) view.findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Runs at creation so a new view starts with the default type and today's date in the
        // start field.
        discardEditing();
        return view;
    }

    /**
     * Whether a plan name, course count or cycle has been typed and not saved yet.
     */
    public boolean isEditing() {
        // The start day is not counted, because discardEditing always fills it in. A null
        // planNameEdit means the view has not been created yet.
        return planNameEdit != null && (planNameEdit.length() > 0 || courseNumEdit.length() > 0 || cycleEdit.length() > 0);
    }

    /**
     * Empties the form; the start day goes back to today.
     */
    public void discardEditing() {
        if (planNameEdit == null) {
            return;
        }
        // rb_chemo_01 is the default type; save sends it as txType 1.
        typeGroup.check(R.id.rb_chemo_01);
        planNameEdit.setText("");
        courseNumEdit.setText("");
        cycleEdit.setText("");
        beginDateEdit.setText(dayFormat.format(new Date()));
    }

    @Override
    public void refresh(Object tag) {
        discardEditing();
    }

    private void save() {
        // isDigitsOnly is true for empty text, hence the length check. Empty or non-digit text
        // becomes 0, which the range checks below reject; for example "12a" gives 0 and fails the
        // 1 to 10 check.
        int courses = TextUtils.isDigitsOnly(courseNumEdit.getText()) && courseNumEdit.length() > 0 ? Integer.parseInt(courseNumEdit.getText().toString()) : 0;
        int cycle = TextUtils.isDigitsOnly(cycleEdit.getText()) && cycleEdit.length() > 0 ? Integer.parseInt(cycleEdit.getText().toString()) : 0;
        if (planNameEdit.length() == 0) {
            ToastUtils.showToast(getActivity(), "化疗方案不能为空");
            return;
        }
        // The range is inclusive: 1 and 10 pass, while 0 and 11 fail.
        if (courses < 1 || courses > 10) {
            ToastUtils.showToast(getActivity(), "请设置疗程数(1-10)");
            return;
        }
        // 2 is the smallest cycle accepted, and there is no upper bound.
        if (cycle < 2) {
            ToastUtils.showToast(getActivity(), "疗程周期不能小于2");
            return;
        }
        if (!DateUtil.isValidDate(beginDateEdit.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请填写开始时间(yyyy-MM-dd)");
            return;
        }
        Intent intent = getActivity().getIntent();
        int checked = typeGroup.getCheckedRadioButtonId();
        JSONObject json = new JSONObject();
        try {
            json.put("hospitalPatientUid", intent.getStringExtra("hospitalPatientUid"));
            json.put("hospitalUid", intent.getStringExtra("hospitalUid"));
            json.put("systemType", intent.getStringExtra("systemType"));
            // The checked button maps to txType: rb_chemo_02 gives 2, rb_chemo_03 gives 3, and
            // anything else gives 1.
            json.put("txType", checked == R.id.rb_chemo_02 ? 2 : checked == R.id.rb_chemo_03 ? 3 : 1);
            json.put("planName", planNameEdit.getText().toString());
            // The counts go as strings, while txType and isRemind go as numbers.
            json.put("totalCourseNum", String.valueOf(courses));
            // The day has no time part, so it is sent at midnight with the time digits 000000.
            json.put("beginDate", new SimpleDateFormat("yyyyMMddHHmmss").format(dayFormat.parse(beginDateEdit.getText().toString())));
            json.put("courseCircle", String.valueOf(cycle));
            // Always 0: saving from this page never turns reminders on.
            json.put("isRemind", 0);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        DialogHelper.showLoading(getActivity());
        ApiClient.sendEncryptedRequest(getActivity().getApplicationContext(), json, "doctor/chemo/plan/save", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                // On success the form is cleared, so isEditing turns false and the host no longer
                // asks before leaving.
                if (res.getCode() == 200) {
                    ToastUtils.showToast(getActivity(), "保存成功");
                    discardEditing();
                } else {
                    ToastUtils.showToast(getActivity(), res.getMsg());
                }
            }
        });
    }
}
