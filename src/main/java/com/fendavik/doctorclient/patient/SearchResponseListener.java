/*
 * Volley success handler for patient searches. It first closes the loading dialog and clears the
 * loading and get-more states. For a 200 reply, the "data" string goes through AesCrypto.decrypt
 * and is parsed into optional in-hospital and out-hospital lists. Type 1 replaces the patient at
 * activity.clickedIndex with the first match. Any other type treats the reply as a results page:
 * it replaces or appends to activity.patients and advances pageIndex.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.PatientInHospital;
import com.fendavik.doctorclient.entity.PatientOutHospital;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;

import java.util.List;

import org.json.JSONObject;

class SearchResponseListener implements Response.Listener<JSONObject> {
    /**
     * 1 means refresh the clicked row; any other value means a page of results.
     */
    private final int type;
    final PatientSearchActivity activity;

    SearchResponseListener(PatientSearchActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleSearchResponse(response);
    }

    public void handleSearchResponse(JSONObject response) {
        List<PatientInHospital> inHospitalList = null;
        List<PatientOutHospital> outHospitalList = null;
        DialogHelper.dismissLoading();
        activity.loading = false;
        activity.listView.getMoreComplete();
        // optInt gives 0 when code is absent, so such a reply changes nothing beyond the state
        // reset above.
        int code = response.optInt("code");
        if (code == 200) {
            try {
                String data = response.getString("data");
                data = AesCrypto.decrypt(data);
                JSONObject obj = new JSONObject(data);
                if (obj != null) {
                    if (obj.has("inPatientList")) {
                        Gson gson = new Gson();
                        inHospitalList = gson.fromJson(obj.optJSONArray("inPatientList").toString(),
                                new InHospitalSearchListType(this).getType());
                    }
                    if (obj.has("outPatientList")) {
                        Gson gson = new Gson();
                        outHospitalList = gson.fromJson(obj.optJSONArray("outPatientList").toString(),
                                new OutHospitalSearchListType(this).getType());
                    }
                }
                // In-hospital results win; when neither list has entries, the row keeps its old
                // patient but is still redrawn.
                if (type == 1) {

                    if (inHospitalList != null && inHospitalList.size() > 0) {
                        // clickedIndex is set by SearchResultClickListener when a row is opened.
                        activity.patients.set(activity.clickedIndex, inHospitalList.get(0));
                    } else if (outHospitalList != null && outHospitalList.size() > 0) {
                        activity.patients.set(activity.clickedIndex, outHospitalList.get(0));
                    }
                    activity.adapter.notifyDataSetChanged();
                } else {

                    // getJSONObject throws when "page" is missing, and the catch then drops the
                    // whole page.
                    JSONObject pageObj = response.getJSONObject("page");
                    int recordCount = pageObj.optInt("recordCount");
                    int restCount = pageObj.optInt("restCount");
                    if (recordCount > 0) {
                        DialogUtil.showContent((View) activity.listView.getParent());
                        // 加载更多才不用删除
                        if (activity.pageIndex == 0) {
                            // Page 0 is a new search, so earlier results are dropped; later pages
                            // append.
                            activity.patients.clear();
                        }
                        if (inHospitalList != null) {
                            // On each page in-hospital patients come before out-hospital ones.
                            activity.patients.addAll(inHospitalList);
                        }
                        if (outHospitalList != null) {
                            activity.patients.addAll(outHospitalList);
                        }

                        // For example, restCount 12 keeps get-more enabled and 0 turns it off.
                        if (restCount > 0) {
                            activity.listView.enableGetMore();
                        } else {
                            activity.listView.disableGetMore();
                        }

                        activity.adapter.notifyDataSetChanged();
                        // pageIndex advances only when records arrived.
                        ++activity.pageIndex;
                    } else {
                        // Zero records shows the no-data view and leaves activity.patients as it
                        // was.
                        DialogUtil.showNoData((View) activity.listView.getParent(), "暂无搜索结果");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
