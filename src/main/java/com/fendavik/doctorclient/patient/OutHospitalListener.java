/*
 * Handles a discharged-patient list response in the same way as InHospitalListener. Type 1
 * replaces the entry at selectedIndex with the first returned record and returns early; other
 * types treat the response as a page, set the count hint, append the records to fragment.patients,
 * toggle load-more from restCount, advance page and save the full list under patient_out. A
 * non-200 code shows the server message as a toast.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.PatientOutHospital;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class OutHospitalListener implements Response.Listener {
    final PatientIndexFragment fragment;
    private final int type;
    OutHospitalListener(PatientIndexFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject jsonObject) {
        // Reset first, so it is cleared on every path, including exceptions and the type 1 return.
        fragment.loading = false;
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if (code == 200) {
            try {
                String jsondata = AesCrypto.decrypt(jsonObject.getString("data"));
                JSONArray values = new JSONArray(jsondata);
                if (type == 1) {
                    // Replace only the selected entry; the list state is left untouched
                    PatientOutHospital value = JsonUtils.fromJson2(values.getJSONObject(0).toString(), PatientOutHospital.class);
                    // Relies on selectedIndex set by PatientItemClickListener; the return skips
                    // ending the pull states.
                    fragment.patients.set(fragment.selectedIndex, value);
                    fragment.adapter.notifyDataSetChanged();
                    return;
                } else {
                    int total = jsonObject.getJSONObject("page").optInt("recordCount");
                    int restCount = jsonObject.getJSONObject("page").optInt("restCount");

                    // Unlike the in-hospital hint, this wording never depends on filters or
                    // search.
                    fragment.hintText.setText("已出院患者: " + total + "人");
                    fragment.hintText.setVisibility(View.VISIBLE);

                    // fetchAll set by a refresh or confirm means page 0, so the old rows, which
                    // may be in-hospital ones, are dropped first.
                    if (fragment.fetchAll) {
                        fragment.patients.clear();
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                    // restCount counts records not yet fetched: 12 left keeps load-more enabled, 0
                    // disables it.
                    if (restCount > 0)
                        fragment.listView.enableGetMore();
                    else
                        fragment.listView.disableGetMore();

                    Gson gson = new Gson();
                    List<PatientOutHospital> outPatients = gson.fromJson(values.toString(), new OutHospitalListType(this).getType());
                    if (outPatients != null) {
                        fragment.patients.addAll(outPatients);
                    }
                    if (total > 0) {
                        DialogUtil.showContent((View)fragment.listView.getParent());
                    } else {
                        DialogUtil.showNoData((View)fragment.listView.getParent(), "暂无出院患者");
                    }
                    fragment.adapter.notifyDataSetChanged();
                    // Only a successful page clears fetchAll and advances page, so a failed call
                    // leaves the next load on the same page.
                    fragment.fetchAll = false;
                    fragment.page++;
                    SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("patient_out", Context.MODE_PRIVATE);
                    String json = gson.toJson(fragment.patients);
                    sharedPreferences.edit().putString("patient_out", json).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(fragment.getActivity(), msg);
        }
        // Unlike InHospitalListener, the loading dialog is not dismissed here.
        fragment.listView.refreshComplete();
        fragment.listView.getMoreComplete();
    }
}
