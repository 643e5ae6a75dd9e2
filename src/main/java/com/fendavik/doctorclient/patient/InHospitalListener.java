/*
 * Handles an in-hospital patient list response. With type 1 it replaces only the entry at
 * selectedIndex with the first returned record; otherwise it treats the response as a page, sets
 * the count hint, appends the records to fragment.patients, toggles load-more from restCount,
 * advances page and saves the whole list as JSON in the patient_in preferences. The request JSON
 * is kept only to pick the hint wording. A non-200 code shows the server message as a toast. Every
 * path except the type 1 return ends the pull states and dismisses the loading dialog.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InHospitalListener implements Response.Listener {
    final PatientIndexFragment fragment;
    private final int type;
    private final JSONObject request;
    InHospitalListener(PatientIndexFragment fragment, int type, JSONObject request) {
        this.fragment = fragment;
        this.type = type;
        this.request = request;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject jsonObject) {
        // Cleared before anything else, so it is reset on every path, including exceptions and the
        // type 1 return.
        fragment.loading = false;
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if (code == 200) {
            try {
                String jsondata = AesCrypto.decrypt(jsonObject.getString("data"));
                JSONArray values = new JSONArray(jsondata);
                if (type == 1) {
                    // Replace only the selected entry; the list state is left untouched
                    PatientInHospital value = JsonUtils.fromJson2(values.getJSONObject(0).toString(), PatientInHospital.class);
                    // Relies on selectedIndex still pointing at the tapped row, as set by
                    // PatientItemClickListener; the return skips refreshComplete, getMoreComplete
                    // and dismissLoading.
                    fragment.patients.set(fragment.selectedIndex, value);
                    fragment.adapter.notifyDataSetChanged();
                    return;
                } else {
                    int total = jsonObject.getJSONObject("page").optInt("recordCount");
                    int restCount = jsonObject.getJSONObject("page").optInt("restCount");

                    // A request with conditions gets the filtered wording unless noFilter is set,
                    // a keyWord request gets the search wording, and anything else gets the
                    // current-count wording; all show total.
                    if (request.has("conditions")) {
                        if (fragment.noFilter)
                            fragment.hintText.setText("当前在院患者: " + total +"人");
                        else
                            fragment.hintText.setText("筛选到在院患者: " + total +"人");
                    } else if(request.has("keyWord")) {
                        fragment.hintText.setText("搜索到在院患者: " + total + "人");
                    } else {
                        fragment.hintText.setText("当前在院患者: " + total +"人");
                    }
                    fragment.hintText.setVisibility(View.VISIBLE);

                    // On a first page or refresh the old rows are dropped before the new ones are
                    // added; later pages skip this and append.
                    if (fragment.fetchAll) {
                        fragment.patients.clear();
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                    // Example: restCount 25 keeps load-more enabled for the next page; restCount 0
                    // disables it.
                    if (restCount > 0)
                        fragment.listView.enableGetMore();
                    else
                        fragment.listView.disableGetMore();

                    Gson gson = new Gson();
                    // The type token supplies the generic element type that Gson cannot read from
                    // a plain class literal.
                    List<PatientInHospital> patients = gson.fromJson(values.toString(), new InHospitalListTypeToken(this).getType());
                    if (patients != null) {
                        fragment.patients.addAll(patients);
                    }

                    // Chooses content or the no-data view by the server's total, not by how many
                    // rows were parsed.
                    if (total > 0) {
                        DialogUtil.showContent((View)fragment.listView.getParent());
                    } else {
                        DialogUtil.showNoData((View)fragment.listView.getParent(), "暂无在院患者");
                    }

                    fragment.adapter.notifyDataSetChanged();
                    // Only a successful page clears fetchAll and advances page, so a failed
                    // request leaves the next load on the same page.
                    fragment.fetchAll = false;
                    fragment.page++;
                    // The full accumulated list, not just this page, is written; commit writes
                    // synchronously on the calling thread.
                    SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("patient_in", Context.MODE_PRIVATE);
                    String json = gson.toJson(fragment.patients);
                    sharedPreferences.edit().putString("patient_in", json).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(fragment.getActivity(), msg);
        }
        fragment.listView.refreshComplete();
        fragment.listView.getMoreComplete();
        DialogHelper.dismissLoading();
    }
}
